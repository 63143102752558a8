/*
 * Click listener with an empty onClick, so clicks on its view have no effect.
 */
package com.rallarix.association;

import android.view.View;

class PhotoEmptyClickListener implements View.OnClickListener {

	final PhotoActivity activity;
	
	PhotoEmptyClickListener(PhotoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
}
