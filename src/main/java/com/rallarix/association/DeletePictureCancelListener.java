/*
 * Cancel button of the delete-picture dialog; it only cancels the dialog and leaves the picture
 * and PhotoActivity state unchanged.
 */
package com.rallarix.association;

import android.app.AlertDialog;
import android.view.View;

class DeletePictureCancelListener implements View.OnClickListener {
	
	final PhotoActivity activity;
	
	private final AlertDialog dialog;
	
	DeletePictureCancelListener(PhotoActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick( View v) {
		this.dialog.cancel();
	}
}
