/*
 * Back button of AssociationManagerActivity: finishing the activity returns to the screen that
 * opened it.
 */
package com.rallarix.association;

import android.view.View;

class ManagerFinishListener implements View.OnClickListener {

	final AssociationManagerActivity activity;

	ManagerFinishListener(AssociationManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
