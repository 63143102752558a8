/*
 * Click listener that only cancels the dialog it was given, leaving PhotoActivity state as it is.
 */
package com.rallarix.association;

import android.app.AlertDialog;
import android.view.View;

class PhotoCloseDialogListener implements View.OnClickListener {
	
	final PhotoActivity activity;
	
	private final AlertDialog dialog;
	
	PhotoCloseDialogListener(PhotoActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		this.dialog.cancel();
	}
	
}
