package com.rallarix.association;

import android.app.AlertDialog;
import android.view.View;

class PhotoSecondOptionListener implements View.OnClickListener {
	
	final PhotoActivity activity;
	
	private final AlertDialog dialog;
	
	PhotoSecondOptionListener(PhotoActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	/**
	 * Starts takePhoto, then dismisses the dialog that offered it.
	 */
	@Override
	public void onClick( View v) {
		this.activity.takePhoto();
		this.dialog.cancel();
	}
}
