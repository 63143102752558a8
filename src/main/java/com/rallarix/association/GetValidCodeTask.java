/*
 * Requests a registration SMS code (type "0") in the background and hands the raw, unparsed server
 * reply to the register handler under code 70.
 */
package com.rallarix.association;

import android.os.Message;
import android.util.Log;

import com.rallarix.association.util.ApiClient;
import com.rallarix.association.util.CryptoUtils;

class GetValidCodeTask implements Runnable {
	final RegisterActivity activity;
	private final String phone;

	GetValidCodeTask(RegisterActivity ctx, String phone) {
		this.activity = ctx;
		this.phone = phone;
	}
	
	@Override
	public void run() {
		ApiClient api = new ApiClient();
		try {
			String response = api.request("/user/getvalidcode", "phone", CryptoUtils.encode(phone), "type", "0");
			Message msg = new Message();
			msg.what = 70;
			msg.obj = response;
			activity.handler.sendMessage(msg);
		} catch (Exception ex) {
			ex.printStackTrace();
			
			Log.e("qqqqqqq", "" + ex);
			// A failure sends JSON-shaped text with status 1 under the same code, so the handler
			// gets one payload shape either way.
			activity.handler.obtainMessage(70, "{'status':'1', 'message':'系统繁忙，请稍后再试'}").sendToTarget();
		}
	}
}
