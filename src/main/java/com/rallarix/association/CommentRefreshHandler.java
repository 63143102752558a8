package com.rallarix.association;

import android.os.Handler;
import android.os.Message;

/**
 * Main-thread handler for comment loading: code 200 rebuilds the list adapter, while 400 and every
 * other code change nothing.
 */
class CommentRefreshHandler extends Handler {
	final CommentActivity activity;

	CommentRefreshHandler(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 400) {
		} else if (msg.what == 200) {
			activity.initAdapter();
		}
	}
}
