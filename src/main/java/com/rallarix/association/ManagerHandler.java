package com.rallarix.association;

import android.os.Handler;
import android.os.Message;

/** 200: managers are loaded and shown. 400 (failure) leaves the list empty. */
class ManagerHandler extends Handler {

	final AssociationManagerActivity activity;

	ManagerHandler(AssociationManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 200) {
			activity.populateList();
		}
	}
}
