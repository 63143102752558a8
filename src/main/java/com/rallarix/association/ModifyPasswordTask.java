/*
 * Background request that changes the user's password through /user/changepwd. It sends the
 * session token plus the old and new passwords, each as CryptoUtils.encode of CryptoUtils.md5. It
 * reports 200, or 400 with a message, to the activity handler.
 */
package com.rallarix.association;

import android.os.Message;
import android.util.Log;

import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ApiClient;
import com.rallarix.association.util.CryptoUtils;

import org.json.JSONObject;

class ModifyPasswordTask implements Runnable {

	/**
	 * The plain-text passwords are captured at construction, so later edits to the form do not
	 * affect a task that has already been created.
	 */
	private final String oldPassword;

	private final String newPassword;
	final ModifyPasswordActivity activity;

	ModifyPasswordTask(ModifyPasswordActivity activity, String oldPassword,
			String newPassword) {
		this.activity = activity;
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
	}

	@Override
	public void run() {
		ApiClient client = new ApiClient();
		try {
			String response = client.request("/user/changepwd", "userToken",
					UserSession.getInstance().userToken, "orgpassword",
					CryptoUtils.encode(CryptoUtils.md5(oldPassword)), "password", CryptoUtils.encode(
							CryptoUtils.md5(newPassword)));
			JSONObject json = new JSONObject(response);
			int status = json.getInt("status");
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
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("qqqqqqq", e + "");
			// Any exception, including a reply missing status or message, posts 400 with a fixed
			// text for the toast.
			activity.handler.obtainMessage(400, "系统繁忙，请稍后再试").sendToTarget();
		}
	}
}
