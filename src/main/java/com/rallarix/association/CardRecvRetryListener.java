package com.rallarix.association;

import android.view.View;
import android.view.View.OnClickListener;

/** A tap on the failed state ("接收失败，点击重试") listens again. */
class CardRecvRetryListener implements OnClickListener {
	final CardRecvActivity activity;

	CardRecvRetryListener(CardRecvActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.receiving) {
			activity.startReceiving();
		}
	}
}
