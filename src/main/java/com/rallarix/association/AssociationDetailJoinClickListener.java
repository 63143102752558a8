/*
 * Submits the membership application on click by calling submitApply on the given
 * AssociationDetailActivity.
 */
package com.rallarix.association;

import android.view.View;

class AssociationDetailJoinClickListener implements View.OnClickListener {
	
	final AssociationDetailActivity activity;
	
	AssociationDetailJoinClickListener(AssociationDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.submitApply();
	}
}
