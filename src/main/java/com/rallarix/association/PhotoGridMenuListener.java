/*
 * Reads the PhotoHolder in the clicked view's tag and passes its position and the view to
 * onItemSelected.
 */
package com.rallarix.association;

import android.view.View;

class PhotoGridMenuListener implements View.OnClickListener {
	
	final PhotoActivity.PhotoAdapter adapter;
	
	PhotoGridMenuListener(PhotoActivity.PhotoAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
        // The tag must be a PhotoHolder, or the cast throws.
        PhotoActivity.PhotoHolder holder = (PhotoActivity.PhotoHolder)v.getTag();
        this.adapter.activity.onItemSelected(holder.position, v);
	}
}
