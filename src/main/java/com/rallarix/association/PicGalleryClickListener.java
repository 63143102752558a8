/*
 * Click listener that calls pickImage on the PicActivity it was built with, on every click.
 */
package com.rallarix.association;

import android.view.View;

class PicGalleryClickListener implements View.OnClickListener {
	
	final PicActivity activity;
	
	PicGalleryClickListener(PicActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		this.activity.pickImage();
	}
}
