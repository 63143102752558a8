/*
 * Loads the help page address from /config/help on a background thread. It hands the result to the
 * HelpActivity handler as code 200 with the result string, or as code 400 with a message to show.
 */
package com.rallarix.association;

import android.os.Message;
import android.util.Log;

import com.rallarix.association.util.ApiClient;

import org.json.JSONObject;

class HelpConfigLoadTask implements Runnable {
	final HelpActivity activity;

	HelpConfigLoadTask(HelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ApiClient client = new ApiClient();
		try {
			String response = client.request("/config/help");
			JSONObject json = new JSONObject(response);
			int status = json.getInt("status");
			// message is read before status is checked, so a reply without it throws and lands in
			// the catch, where it is reported as 400 with a fixed text.
			String message = json.getString("message");
			if (status != 0) {
				Message msg = new Message();
				msg.what = 400;
				msg.obj = message;
				activity.handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = 200;
				msg.obj = json.getString("result");
				activity.handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("qqqqqqq", e + "");
			activity.handler.obtainMessage(400, "系统繁忙，请稍后再试").sendToTarget();
		}
	}
}
