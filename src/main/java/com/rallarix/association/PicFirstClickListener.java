package com.rallarix.association;

import android.view.View;

class PicFirstClickListener implements View.OnClickListener {
	
	final PicActivity activity;
	
	PicFirstClickListener(PicActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Starts pickImage; unlike the Photo option listeners, no dialog is dismissed.
	 */
	@Override
	public void onClick(View view) {
		this.activity.pickImage();
	}
}
