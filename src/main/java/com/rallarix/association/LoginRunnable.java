/*
 * Logs in on a background thread with the phone and password stored in the "data" preferences. It
 * reports the result to WelcomeActivity's welcomeHandler as 200 or 400. On success it fills
 * UserSession with the user's id, name, token, avatar, type and permission before signalling, so
 * the handler finds the session ready.
 */
package com.rallarix.association;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.util.Log;

import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ApiClient;
import com.rallarix.association.util.CryptoUtils;

import org.json.JSONObject;

class LoginRunnable implements Runnable {

	final WelcomeActivity activity;

	LoginRunnable(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final ApiClient apiClient = new ApiClient();
		try {
			SharedPreferences sPreferences = activity.getSharedPreferences(
					"data", Context.MODE_PRIVATE);
			// Missing entries default to empty strings, and these are still sent to the server.
			String phone = sPreferences.getString("auto_name", "");
			String password = sPreferences.getString("auto_pass", "");
			// Both credentials go through CryptoUtils.encode before they are sent.
			String response = apiClient
					.request("/user/login", "phone", CryptoUtils
							.encode(phone), "password",
							CryptoUtils.encode(password));
			JSONObject object = new JSONObject(response);
			int status = object.getInt("status");
			String message = object.getString("message");
			// A non-zero status sends what=400 carrying the server's own message.
			if (status != 0) {
				Message m = new Message();
				m.what = 400;
				m.obj = message;
				activity.welcomeHandler.sendMessage(m);
			} else {
				// The "result" value is itself a JSON string, and it is parsed again to read the
				// user fields.
				String result = object.getString("result");
				JSONObject user = new JSONObject(result);
				int permission = user.getInt("permission");
				int userId = user.getInt("id");
				String userName = user.getString("userName");
				String userToken = user.getString("userToken");
				String headThumb = user.getString("headThumb");
				int userType = user.getInt("userType");
				// The session is filled before what=200 is sent, so code reacting to 200 can
				// already use UserSession.
				UserSession.getInstance()
						.setUserInfo(userId, userName, userToken,
								headThumb, userType, permission);
				Message m = new Message();
				m.what = 200;
				activity.welcomeHandler.sendMessage(m);
			}

		} catch (Exception e) {
			// Network or JSON failures send what=400 too, with the text of a failed request.
			e.printStackTrace();
			Log.e("qqqqqqq", e + "");
			activity.welcomeHandler.obtainMessage(400, "系统繁忙，请稍后再试").sendToTarget();
		}
	}

}
