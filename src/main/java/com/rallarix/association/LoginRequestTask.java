/*
 * Background login task that reads phone and password from LoginActivity's fields and sends them
 * to /user/login. On status 0 it fills the UserSession singleton from the result object before
 * signalling 200. Any other status sends 400 with the server message.
 */
package com.rallarix.association;

import android.os.Message;
import android.util.Log;

import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ApiClient;
import com.rallarix.association.util.CryptoUtils;

import org.json.JSONObject;

class LoginRequestTask implements Runnable {
	final LoginActivity activity;

	LoginRequestTask(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ApiClient client = new ApiClient();
		try {
			// The password goes through CryptoUtils.md5 and then CryptoUtils.encode; the phone
			// goes only through encode.
			String md5Password = CryptoUtils.md5(activity.passwordInput.getText().toString());
			String response = client.request("/user/login",
					"phone", CryptoUtils.encode(activity.phoneInput.getText().toString()),
					"password", CryptoUtils.encode(md5Password));
			JSONObject json = new JSONObject(response);
			int status = json.getInt("status");
			String message = json.getString("message");
			// If any of the six result fields is missing or has the wrong type, the code throws.
			// The session is therefore set only when all six parse, and otherwise the catch
			// reports 400 with a fixed text.
			if (status == 0) {
				JSONObject user = new JSONObject(json.getString("result"));
				int permission = user.getInt("permission");
				int id = user.getInt("id");
				String userName = user.getString("userName");
				String userToken = user.getString("userToken");
				String headThumb = user.getString("headThumb");
				int userType = user.getInt("userType");
				UserSession.getInstance().setUserInfo(id, userName, userToken,
						headThumb, userType, permission);
				Message msg = new Message();
				msg.what = 200;
				activity.handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = 400;
				msg.obj = message;
				activity.handler.sendMessage(msg);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("qqqqqqq", e + "");
			activity.handler.obtainMessage(400, "系统繁忙，请稍后再试").sendToTarget();
		}
	}
}
