package com.rallarix.association;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class PhotoItemClickListener implements AdapterView.OnItemClickListener {
	
	final MyCardActivity activity;
	
	PhotoItemClickListener(MyCardActivity activity) {
		this.activity = activity;
	}

	/**
	 * Passes the clicked index and picturesJson to PhotoMaxActivity. picturesJson is the raw result
	 * JSON stored by LoadCompanyPicturesTask.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this.activity, PhotoMaxActivity.class);
		intent.putExtra("pos", position);
		intent.putExtra("data", this.activity.picturesJson);
		this.activity.startActivity(intent);
	}
	
}
