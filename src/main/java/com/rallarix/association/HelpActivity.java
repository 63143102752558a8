/*
 * Shows help text in a WebView. HelpConfigLoadTask runs on a new thread and gets the page address
 * from the server, and HelpMessageHandler, which holds this activity and runs on the main thread,
 * receives the result.
 */
package com.rallarix.association;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/** Help: loads the page whose address /config/help gives. */
public class HelpActivity extends Activity {

	@ViewInject(R.id.title)
	private TextView titleView;
	@ViewInject(R.id.webView)
	WebView webView;

	@SuppressLint("HandlerLeak")
	public Handler handler = new HelpMessageHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		// Must follow setContentView, since the injected fields are looked up in that layout.
		ViewUtils.inject(this);
		titleView.setText("帮助");
		// The load runs off the UI thread, so the WebView can only be used after a handler message
		// arrives.
		new Thread(new HelpConfigLoadTask(this)).start();
	}

	@OnClick(R.id.back)
	public void onBackClick(View v) {
		finish();
	}
}
