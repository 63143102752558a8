/*
 * Sends the reset request in the background: the phone encoded, the SMS code as typed, and the new
 * password as an MD5 digest, then encoded. A zero status posts 200, which toasts and closes the
 * screen; otherwise 400 carries the server's reason.
 */
package com.rallarix.association;

import android.os.Message;
import android.util.Log;

import com.rallarix.association.util.ApiClient;
import com.rallarix.association.util.CryptoUtils;

import org.json.JSONObject;

class ResetPasswordTask implements Runnable {
	final ResetPasswordActivity activity;
	private final String phone;
	private final String validCode;
	private final String password;
	
	ResetPasswordTask(ResetPasswordActivity ctx, String phone, String validCode, String password) {
		this.activity = ctx;
		this.phone = phone;
		this.validCode = validCode;
		this.password = password;
	}
	
	@Override
	public void run() {
		ApiClient api = new ApiClient();
		try {
			String response = api.request("/user/resetpwd", "phone", CryptoUtils.encode(phone),
					"validCode", validCode, "password", CryptoUtils.encode(CryptoUtils.md5(password)));
			JSONObject json = new JSONObject(response);
			int status = json.getInt("status");
			// It is read before the status check, so a reply missing the message drops into the
			// generic 400 fallback.
			String message = json.getString("message");
			if (status != 0) {
				Message msg = new Message();
				msg.what = 400;
				msg.obj = message;
				activity.handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = 200;
				activity.handler.sendMessage(msg);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			
			Log.e("qqqqqqq", "" + ex);
			activity.handler.obtainMessage(400, "系统繁忙，请稍后再试").sendToTarget();
		}
	}
}
