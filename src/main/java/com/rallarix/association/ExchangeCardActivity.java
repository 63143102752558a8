package com.rallarix.association;

import android.app.Activity;
import android.os.Bundle;

/**
 * Face-to-face card exchange: the user chooses to send the own card or to receive the other's.
 */
public class ExchangeCardActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_card);
		findViewById(R.id.back).setOnClickListener(new ExchangeCardCloseListener(this));
		findViewById(R.id.sendCard).setOnClickListener(new ExchangeCardSendListener(this));
		findViewById(R.id.getCard).setOnClickListener(new ExchangeCardRecvListener(this));
	}

}
