/*
 * Logs in right after registration from Register2Activity, as the individual flow does: the MD5 of
 * the typed password is encoded and sent with the phone, the returned user record fills
 * UserSession, and 201 or 400 goes to the activity's handler.
 */
package com.rallarix.association;

import android.os.Message;
import android.util.Log;

import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ApiClient;
import com.rallarix.association.util.CryptoUtils;

import org.json.JSONObject;

class Register2LoginTask implements Runnable {
	final Register2Activity activity;

	Register2LoginTask(Register2Activity ctx) {
		this.activity = ctx;
	}

	@Override
	public void run() {
		ApiClient api = new ApiClient();
		try {
			final String md5Password = CryptoUtils
					.md5(activity.passwordEdit.getText().toString());

			String response = api.request("/user/login", "phone", CryptoUtils.encode(activity.phone),
					"password", CryptoUtils.encode(md5Password));
			JSONObject json = new JSONObject(response);
			int status = json.getInt("status");
			// It is read before the status check, so a reply with no message also falls into the
			// generic 400 branch.
			String message = json.getString("message");
			if (status != 0) {
				Message msg = new Message();
				msg.what = 400;
				msg.obj = message;
				activity.handler.sendMessage(msg);
			} else {

				String result = json.getString("result");
				// The result field is itself a JSON string, hence the second parse.
				JSONObject jsonInfo = new JSONObject(result);

				int permission = jsonInfo.getInt("permission");
				int id = jsonInfo.getInt("id");
				String userName = jsonInfo.getString("userName");
				String userToken = jsonInfo.getString("userToken");
				String headThumb = jsonInfo.getString("headThumb");
				int userType = jsonInfo.getInt("userType");

				// It is stored before 201 is sent, so whatever the handler does next sees the
				// logged-in user.
				UserSession.getInstance().setUserInfo(id, userName, userToken, headThumb, userType, permission);

				Message msg = new Message();
				msg.what = 201;
				activity.handler.sendMessage(msg);
			}
		} catch (Exception ex) {
			ex.printStackTrace();

			Log.e("qqqqqqq", "" + ex);
			activity.handler.obtainMessage(400, "系统繁忙，请稍后再试").sendToTarget();
		}
	}
}
