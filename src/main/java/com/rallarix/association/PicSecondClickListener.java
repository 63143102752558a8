package com.rallarix.association;

import android.view.View;

class PicSecondClickListener implements View.OnClickListener {
	
	final PicActivity activity;
	
	PicSecondClickListener(PicActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Starts capturePhoto; unlike PhotoSecondOptionListener, no dialog is dismissed.
	 */
	@Override
	public void onClick(View view) {
		this.activity.capturePhoto();
	}
}
