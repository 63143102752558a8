package com.rallarix.association.account;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

/**
 * The update check of the account screen. It keeps to the "update on WiFi only" choice (prefs "data",
 * "isWifi"): off WiFi it answers 300; otherwise 200, the installed version being the newest (the app
 * names no source of newer versions).
 */
public class AccountSaver {

	private final Context context;

	public AccountSaver(Context context) {
		this.context = context;
	}

	public void save(Handler handler) {
		boolean wifiOnly = context.getSharedPreferences("data", Context.MODE_PRIVATE).getBoolean("isWifi", true);
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		if (wifiOnly && (network == null || network.getType() != ConnectivityManager.TYPE_WIFI)) {
			handler.sendEmptyMessage(300);
		} else {
			handler.sendEmptyMessage(200);
		}
	}
}
