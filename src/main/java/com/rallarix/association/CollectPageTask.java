/*
 * Loads the next favorites page using the search box's current text, with currentPage incremented
 * before the call, and then ends the list's loading state.
 */
package com.rallarix.association;

class CollectPageTask implements Runnable {
	
	final CollectActivity activity;
	
	CollectPageTask(CollectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadPage(++activity.currentPage, activity.searchInput.getText().toString());
		activity.collectList.stopLoading();
	}

}
