/*
 * Submits the individual registration form in the background as userType "0", with the verified
 * code, the company details and the trade type picked from the list, then posts 200 or 400 to the
 * handler.
 */
package com.rallarix.association;

import android.os.Message;
import android.util.Log;

import com.rallarix.association.util.ApiClient;
import com.rallarix.association.util.CryptoUtils;

import org.json.JSONObject;

class Register2IndividualRegisterTask implements Runnable {
	final Register2IndividualActivity activity;
	private final String password;

	Register2IndividualRegisterTask(Register2IndividualActivity ctx,
			String password) {
		this.activity = ctx;
		this.password = password;
	}

	@Override
	public void run() {
		ApiClient api = new ApiClient();
		try {
			// 本地进行MD5摘要
			String psw = CryptoUtils.md5(password);

			// Phone, password digest and landline number go through CryptoUtils.encode, while
			// name, company and address are sent as typed.
			String response = api.request("/user/register", "phone", CryptoUtils.encode(activity.phone),
					"password", CryptoUtils.encode(psw), "validCode", activity.code,
					"userType", "0", "userName", activity.nameEdit.getText().toString(),
					"companyName", activity.companyEdit.getText().toString(),
					"telphone", CryptoUtils.encode(activity.telephoneEdit.getText().toString()),
					"address", activity.addressEdit.getText().toString(),
					"tradeTypeId", activity.chosenTradeTypeId);

			JSONObject json = new JSONObject(response);
			int status = json.getInt("status");

			// A nonzero status carries the server's reason as the 400 text; 200 makes the handler
			// confirm and call loginAfterRegister.
			if (status != 0) {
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
