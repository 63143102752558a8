/*
 * Uses the PhotoHolder in the clicked view's tag to ask the activity to confirm deleting the
 * picture at holder.position.
 */
package com.rallarix.association;

import android.view.View;

class PhotoGridRemoveListener implements View.OnClickListener {
	
	final PhotoActivity.PhotoAdapter adapter;
	
	PhotoGridRemoveListener(PhotoActivity.PhotoAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
        // The tag must be a PhotoHolder, or the cast throws.
        PhotoActivity.PhotoHolder holder = (PhotoActivity.PhotoHolder)v.getTag();
        this.adapter.activity.confirmDelete(holder.position);
	}
}
