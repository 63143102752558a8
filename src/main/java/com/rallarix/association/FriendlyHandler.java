package com.rallarix.association;

import android.os.Handler;
import android.os.Message;

/** 200: friendly associations are loaded and shown. 400 (failure) leaves the list empty. */
class FriendlyHandler extends Handler {

	final AssociationFriendlyActivity activity;

	FriendlyHandler(AssociationFriendlyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 200) {
			activity.populateList();
		}
	}
}
