package com.rallarix.association;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

/**
 * Listens for the sender's tones (CardSoundReader posts 200 per character and 300 at the end),
 * then confirms the decoded user id with /businesscard/confirm; 202 opens the sender's card.
 */
public class CardRecvActivity extends Activity {

	Handler handler;
	boolean receiving;
	CardSoundReader reader;
	String receivedText = "";
	StringBuilder receivedChars = new StringBuilder();
	TextView cardTitleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_recv);
		handler = new CardRecvHandler(this);
		cardTitleView = (TextView) findViewById(R.id.cardtitle);
		cardTitleView.setOnClickListener(new CardRecvRetryListener(this));
		startReceiving();
	}

	/** Listens while nothing is decoded yet; once receivedText holds the sender's id, confirms it. */
	void startReceiving() {
		findViewById(R.id.cardloading).setVisibility(View.VISIBLE);
		if (receivedText.length() > 0) {
			cardTitleView.setText("正在交换名片…");
			new Thread(new CardConfirmTask(this)).start();
			return;
		}
		receiving = true;
		cardTitleView.setText("正在接收名片，请靠近对方手机");
		reader = new CardSoundReader(handler);
		reader.start();
	}

	@Override
	protected void onDestroy() {
		if (reader != null) {
			reader.stop();
		}
		super.onDestroy();
	}

}
