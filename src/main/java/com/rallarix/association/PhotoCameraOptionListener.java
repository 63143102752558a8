/*
 * Binds the camera option of a dialog to a PhotoActivity and keeps that dialog, so a single click
 * both starts capture and closes it.
 */
package com.rallarix.association;

import android.app.AlertDialog;
import android.view.View;

class PhotoCameraOptionListener implements View.OnClickListener {
	
	final PhotoActivity activity;
	
	private final AlertDialog dialog;
	
	PhotoCameraOptionListener(PhotoActivity activity, AlertDialog dialog) {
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
