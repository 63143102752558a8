/*
 * Asks the server in the background whether a phone number is on the roster, and reports to the
 * register screen's handler: 300 when it is, 500 when not, 70 on any failure.
 */
package com.rallarix.association;

import android.util.Log;

import com.rallarix.association.util.ApiClient;
import com.rallarix.association.util.CryptoUtils;

import org.json.JSONObject;

class CheckPhoneTask implements Runnable {
	final RegisterActivity activity;
	private final String phone;
	
	CheckPhoneTask(RegisterActivity ctx, String phone) {
		this.activity = ctx;
		this.phone = phone;
	}
	
	@Override
	public void run() {
		ApiClient api = new ApiClient();
		try {
			String response = api.request("/user/check", "phone", CryptoUtils.encode(phone));
			JSONObject json = new JSONObject(response);
			if (json.getInt("status") != 0) {
				activity.handler.sendEmptyMessage(500);
				activity.inRoster = false;
			} else {
				// Both fields are set before 300 is sent, so the handler finds the roster data in
				// place.
				activity.inRoster = true;
				activity.rosterAssociations = json.getString("result");
				activity.handler.sendEmptyMessage(300);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			
			Log.e("qqqqqqq", "" + ex);
			// The fallback is JSON-shaped text with status 1, the same kind of payload
			// GetValidCodeTask posts under code 70.
			activity.handler.obtainMessage(70, "{'status':'1', 'message':'系统繁忙，请稍后再试'}").sendToTarget();
		}
	}
}
