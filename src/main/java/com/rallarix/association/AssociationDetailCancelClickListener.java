/*
 * Closes the apply dialog of AssociationDetailActivity by cancelling it when the attached view is
 * clicked.
 */
package com.rallarix.association;

import android.view.View;

class AssociationDetailCancelClickListener implements View.OnClickListener {
	
	final AssociationDetailActivity activity;
	
	AssociationDetailCancelClickListener(AssociationDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.applyDialog.cancel();
	}
}
