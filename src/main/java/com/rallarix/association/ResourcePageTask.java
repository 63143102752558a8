/*
 * Increments the activity's page before loading it, then ends the list's loading state.
 */
package com.rallarix.association;

class ResourcePageTask implements Runnable {
	
	final AssociationResourceActivity activity;
	
	ResourcePageTask(AssociationResourceActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.loadResources(++activity.page);
		activity.resourceList.stopLoading();
	}

}
