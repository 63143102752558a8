/*
 * Back button of AssociationFriendlyActivity: finishing the activity returns to the screen that
 * opened it.
 */
package com.rallarix.association;

import android.view.View;

class FriendlyFinishListener implements View.OnClickListener {

	final AssociationFriendlyActivity activity;

	FriendlyFinishListener(AssociationFriendlyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
