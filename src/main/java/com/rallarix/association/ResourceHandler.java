package com.rallarix.association;

import android.os.Handler;
import android.os.Message;

/** 200: a page of resources arrived in pendingResources; it is added and the list redrawn. 400 is ignored. */
class ResourceHandler extends Handler {

	final AssociationResourceActivity activity;

	ResourceHandler(AssociationResourceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 200) {
			activity.copyPending();
			activity.refreshList();
		}
	}
}
