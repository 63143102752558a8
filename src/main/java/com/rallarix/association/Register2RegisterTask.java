/*
 * Submits the short registration (phone, password and SMS code only) as userType "1" in the
 * background, posting 200 on success and 400 with a reason otherwise.
 */
package com.rallarix.association;

import android.os.Message;

import com.rallarix.association.util.ApiClient;
import com.rallarix.association.util.CryptoUtils;

import org.json.JSONObject;

class Register2RegisterTask implements Runnable {
	final Register2Activity activity;
	private final String password;

	Register2RegisterTask(Register2Activity ctx, String password) {
		this.activity = ctx;
		this.password = password;
	}

	@Override
	public void run() {
		ApiClient api = new ApiClient();
		try {
			// Only the MD5 digest of the password leaves the device, and it is also passed through
			// CryptoUtils.encode.
			String psw = CryptoUtils.md5(password);

			String response = api.request("/user/register", "phone", CryptoUtils.encode(activity.phone),
					"password", CryptoUtils.encode(psw), "validCode", activity.code, "userType", "1");

			JSONObject json = new JSONObject(response);
			int status = json.getInt("status");

			if (status != 0) {
				String message = json.getString("message");
				Message msg = new Message();
				msg.obj = message;
				msg.what = 400;
				activity.handler.sendMessage(msg);
			} else {
				activity.handler.sendEmptyMessage(200);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, a malformed reply included, becomes the generic busy message under 400.
			activity.handler.obtainMessage(400, "系统繁忙，请稍后再试").sendToTarget();
		}
	}
}
