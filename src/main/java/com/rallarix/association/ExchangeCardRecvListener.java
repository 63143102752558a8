/*
 * Click handler on the card-exchange screen that opens CardRecvActivity, using the held
 * ExchangeCardActivity as both launcher and Intent context.
 */
package com.rallarix.association;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class ExchangeCardRecvListener implements OnClickListener {
	final ExchangeCardActivity activity;

	ExchangeCardRecvListener(ExchangeCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, CardRecvActivity.class));
	}
}
