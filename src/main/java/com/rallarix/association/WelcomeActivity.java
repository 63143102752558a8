package com.rallarix.association;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

/**
 * Launcher: logs in again with the saved credentials, or shows the guide on the first run and the
 * login screen after it.
 */
public class WelcomeActivity extends Activity {

	Handler welcomeHandler = new WelcomeHandler(this);
	Handler navHandler = new WelcomeNavHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		SharedPreferences sp = getSharedPreferences("data", MODE_PRIVATE);
		if ("1".equals(sp.getString("auto_login", "0"))) {
			new Thread(new LoginRunnable(this)).start();
		} else if (sp.getBoolean("guided", false)) {
			navHandler.sendEmptyMessage(1000);
		} else {
			sp.edit().putBoolean("guided", true).commit();
			navHandler.sendEmptyMessage(1001);
		}
	}

	/** A card link (ACTION_VIEW) opens that card. */
	void handleUrlIntent() {
		Intent intent = new Intent(this, MyCardActivity.class);
		intent.putExtra("targetUserId", getIntent().getData().getQueryParameter("cardid"));
		startActivity(intent);
	}
}
