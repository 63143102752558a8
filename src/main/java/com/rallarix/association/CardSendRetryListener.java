package com.rallarix.association;

import android.view.View;
import android.view.View.OnClickListener;

/** A tap on the failed state ("发送失败，点击重试") reloads the card, which sends again. */
class CardSendRetryListener implements OnClickListener {
	final CardSendActivity activity;

	CardSendRetryListener(CardSendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.sending) {
			activity.sending = true;
			new Thread(new CardInfoTask(activity)).start();
		}
	}
}
