package com.rallarix.association.account;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.rallarix.association.util.ApiClient;

import org.json.JSONObject;

/**
 * The update check of the account screen. It keeps to the "update on WiFi only" choice (prefs "data",
 * "isWifi"): off WiFi it answers 300. Otherwise it asks the server for the newest version (/config/version) on its
 * own thread: 200 when the installed version is as new, 100 with the server's version (JSONObject: versionCode,
 * versionName, url) when it is newer, 400 with the message of a refusal.
 */
public class UpdateChecker implements Runnable {

	private final Context context;
	private Handler handler;

	public UpdateChecker(Context context) {
		this.context = context;
	}

	public void check(Handler handler) {
		boolean wifiOnly = context.getSharedPreferences("data", Context.MODE_PRIVATE).getBoolean("isWifi", true);
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		if (wifiOnly && (network == null || network.getType() != ConnectivityManager.TYPE_WIFI)) {
			handler.sendEmptyMessage(300);
		} else {
			this.handler = handler;
			new Thread(this).start();
		}
	}

	@Override
	public void run() {
		Message msg = new Message();
		try {
			JSONObject json = new JSONObject(new ApiClient().request("/config/version"));
			if (json.getInt("status") != 0) {
				msg.what = 400;
				msg.obj = json.getString("message");
			} else {
				JSONObject version = json.getJSONObject("result");
				int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
				msg.what = version.getInt("versionCode") > installed ? 100 : 200;
				msg.obj = version;
			}
		} catch (Exception e) {
			Log.e("qqqqqqq", e + "");
			msg.what = 400;
			msg.obj = "系统繁忙，请稍后再试";
		}
		handler.sendMessage(msg);
	}
}
