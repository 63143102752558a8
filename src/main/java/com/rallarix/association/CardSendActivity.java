package com.rallarix.association;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.rallarix.association.custom.UserSession;

import org.json.JSONArray;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows the user's card, then plays the user id as tones (UserSession.encodeNumber) and waits on
 * /businesscard/exchangecard for the receiver's confirmation; 200 opens the receiver's card.
 */
public class CardSendActivity extends Activity {

	/** How long one send may wait for the other phone before it fails. */
	static long sendTimeout = 30000;

	Handler handler;
	boolean sending;
	CardSoundSender sender;
	Timer timer;

	View loadingEndView, loadingView;
	TextView cardTitleView, nameView, industryView;
	ImageView headPicView;
	BitmapUtils bitmapUtils;

	String headPicUrl, userName, industryName, targetUserId;
	JSONArray associations, companies;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_send);
		handler = new CardSendHandler(this);
		bitmapUtils = new BitmapUtils(this);
		headPicView = (ImageView) findViewById(R.id.headpic);
		nameView = (TextView) findViewById(R.id.name);
		industryView = (TextView) findViewById(R.id.industry);
		cardTitleView = (TextView) findViewById(R.id.cardtitle);
		loadingView = findViewById(R.id.cardloading);
		loadingEndView = findViewById(R.id.cardloadingEnd);
		cardTitleView.setOnClickListener(new CardSendRetryListener(this));
		sender = new CardSoundSender(UserSession.encodeNumber(UserSession.getInstance().userId + ""));
		sending = true;
		new Thread(new CardInfoTask(this)).start();
	}

	/** Starts the tones and the exchange request; a retry arms the retry timer instead of the first one. */
	void sendCard() {
		TimerTask timeout = timer == null ? new CardSendTimerTask(this) : new CardSendRetryTimerTask(this);
		stopTimer();
		sending = true;
		loadingView.setVisibility(View.VISIBLE);
		loadingEndView.setVisibility(View.INVISIBLE);
		cardTitleView.setText("正在发送名片，请将手机靠近对方");
		sender.start();
		new Thread(new CardExchangeTask(this)).start();
		timer = new Timer(true);
		timer.schedule(timeout, sendTimeout);
	}

	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		stopTimer();
		sender.stop();
		super.onDestroy();
	}

}
