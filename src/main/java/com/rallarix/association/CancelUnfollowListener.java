/*
 * Negative button of a card-screen dialog that holds the AlertDialog it was built with and acts on
 * that dialog only.
 */
package com.rallarix.association;

import android.app.AlertDialog;
import android.view.View;

class CancelUnfollowListener implements View.OnClickListener {

	final MyCardActivity activity;
	
	private final AlertDialog dialog;
	
	CancelUnfollowListener(MyCardActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	/**
	 * Closes the dialog without sending any request.
	 */
	@Override
	public void onClick(View v) {
		this.dialog.cancel();
	}	
}
