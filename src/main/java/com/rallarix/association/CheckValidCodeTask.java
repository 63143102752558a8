/*
 * Checks the SMS code the user typed against the server in the background, then posts 200 to the
 * register handler on success or 400 with a reason otherwise.
 */
package com.rallarix.association;

import android.os.Message;
import android.util.Log;

import com.rallarix.association.util.ApiClient;
import com.rallarix.association.util.CryptoUtils;

import org.json.JSONObject;

class CheckValidCodeTask implements Runnable {
	final RegisterActivity activity;
	
	CheckValidCodeTask(RegisterActivity ctx) {
		this.activity = ctx;
	}

	@Override
	public void run() {
		ApiClient api = new ApiClient();
		try {
			String response = api.request("/user/checkcode", "phone", CryptoUtils.encode(activity.phone),
					"validCode", activity.certCode);
			JSONObject json = new JSONObject(response);
			// Any nonzero status is a rejection, and the server's own message becomes the 400 text
			// the handler shows.
			if (json.getInt("status") != 0) {
				String message = json.getString("message");
				Message msg = new Message();
				msg.obj = message;
				msg.what = 400;
				activity.handler.sendMessage(msg);
			} else {
				activity.handler.sendEmptyMessage(200);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			
			Log.e("qqqqqqq", "" + ex);
			activity.handler.obtainMessage(400, "系统繁忙，请稍后再试").sendToTarget();
		}
	}
}
