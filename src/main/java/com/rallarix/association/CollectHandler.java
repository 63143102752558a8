package com.rallarix.association;

import android.os.Handler;
import android.os.Message;

class CollectHandler extends Handler {
	
	final CollectActivity activity;
	
	CollectHandler(CollectActivity activity) {
		this.activity = activity;
	}

	/**
	 * 200 runs fillDisplayItems before refreshAdapter, 300 removes the row arg1 and notifies the
	 * adapter, and 400 is ignored.
	 */
	public void handleMessage(Message message) {
		if (message.what == 400) {
			; // failure
		} else if (message.what == 200) {
			activity.fillDisplayItems();
			activity.refreshAdapter();
		} else if (message.what == 300) {			
			activity.adapter.items.remove(message.arg1);
			activity.adapter.notifyDataSetChanged();
		}
	}
}
