/*
 * Confirm button of the delete-picture dialog: starts a DeletePictureTask on a new thread, which
 * reaches the activity through this listener, then cancels the dialog.
 */
package com.rallarix.association;

import android.app.AlertDialog;
import android.view.View;

class DeletePictureConfirmListener implements View.OnClickListener {
	
	final PhotoActivity activity;
	
	private final AlertDialog dialog;
	
	DeletePictureConfirmListener(PhotoActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick( View v) {
		new Thread(new DeletePictureTask(this)).start();
		this.dialog.cancel();
	}
}
