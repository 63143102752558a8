/*
 * Forwards a click on the grid's add cell, with the clicked view, to onAddClick on the activity
 * reached through the adapter.
 */
package com.rallarix.association;

import android.view.View;

class PhotoGridAddListener implements View.OnClickListener {

	final PhotoActivity.PhotoAdapter adapter;
	
	PhotoGridAddListener(PhotoActivity.PhotoAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
        PhotoActivity.PhotoHolder holder = (PhotoActivity.PhotoHolder)v.getTag();
        this.adapter.activity.onAddClick(v);
	}
}
