/*
 * Click handler that closes the card-exchange screen by finishing ExchangeCardActivity; the
 * clicked view itself does not matter.
 */
package com.rallarix.association;

import android.view.View;
import android.view.View.OnClickListener;

class ExchangeCardCloseListener implements OnClickListener {
	final ExchangeCardActivity activity;

	ExchangeCardCloseListener(ExchangeCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();

	}

}
