/*
 * Click handler that ends the association resource screen by calling finish on it.
 */
package com.rallarix.association;

import android.view.View;

class ResourceFinishListener implements View.OnClickListener {

	final AssociationResourceActivity activity;

	ResourceFinishListener(AssociationResourceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
