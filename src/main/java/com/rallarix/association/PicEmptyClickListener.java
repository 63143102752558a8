/*
 * Click listener with an empty onClick, so a click on its view has no effect.
 */
package com.rallarix.association;

import android.view.View;

class PicEmptyClickListener implements View.OnClickListener {
	
	final PicActivity activity;
	
	PicEmptyClickListener(PicActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {}
}
