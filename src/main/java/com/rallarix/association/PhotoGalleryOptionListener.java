/*
 * Binds the gallery option of a dialog to a PhotoActivity and keeps that dialog, so a single click
 * both starts picking and closes the dialog.
 */
package com.rallarix.association;

import android.app.AlertDialog;
import android.view.View;

class PhotoGalleryOptionListener implements View.OnClickListener {
	
	final PhotoActivity activity;
	
	private final AlertDialog dialog;
	
	PhotoGalleryOptionListener(PhotoActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	/**
	 * Starts pickFromGallery, then dismisses the dialog that offered it.
	 */
	@Override
	public void onClick( View v) {
		this.activity.pickFromGallery();
		this.dialog.cancel();
	}
}
