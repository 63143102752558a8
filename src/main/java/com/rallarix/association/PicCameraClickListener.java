package com.rallarix.association;

import android.view.View;

class PicCameraClickListener implements View.OnClickListener {
	
	final PicActivity activity;
	
	PicCameraClickListener(PicActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Starts capturePhoto; unlike PhotoCameraOptionListener, no dialog is dismissed.
	 */
	@Override
	public void onClick(View view) {
		this.activity.capturePhoto();
	}
}
