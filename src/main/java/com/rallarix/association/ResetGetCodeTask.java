/*
 * Requests a password-reset SMS code in the background (type "1", where registration uses "0").
 * Success posts 300, which starts the 60-second countdown; failure posts 400 with the reason,
 * which re-enables the button.
 */
package com.rallarix.association;

import android.os.Message;
import android.util.Log;

import com.rallarix.association.util.ApiClient;
import com.rallarix.association.util.CryptoUtils;

import org.json.JSONObject;

class ResetGetCodeTask implements Runnable {
	final ResetPasswordActivity activity;
	private final String phone;
	
	ResetGetCodeTask(ResetPasswordActivity ctx, String phone) {
		this.activity = ctx;
		this.phone = phone;
	}
	
	@Override
	public void run() {
		ApiClient api = new ApiClient();
		try {
			String response = api.request("/user/getvalidcode", "phone", CryptoUtils.encode(phone), "type", "1");
			JSONObject json = new JSONObject(response);
			int status = json.getInt("status");
			// It is read before the status check, so a reply without a message is handled like a
			// network failure.
			String message = json.getString("message");
			if (status != 0) {
				Message msg = new Message();
				msg.what = 400;
				msg.obj = message;
				activity.handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = 300;
				activity.handler.sendMessage(msg);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			
			Log.e("qqqqqqq", "" + ex);
			activity.handler.obtainMessage(400, "系统繁忙，请稍后再试").sendToTarget();
		}
	}
}
