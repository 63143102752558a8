/*
 * Fetches the trade type list in the background and posts the raw reply under code 1, where the
 * handler's code-1 branch parses it into the pick list.
 */
package com.rallarix.association;

import android.os.Message;

import com.rallarix.association.util.ApiClient;

class TradeTypeLoadTask implements Runnable {
	final Register2IndividualActivity activity;

	TradeTypeLoadTask(Register2IndividualActivity ctx) {
		this.activity = ctx;
	}

	@Override
	public void run() {
		ApiClient api = new ApiClient();
		try {
			String json = api.request("/service/tradetype", null);
			Message msg = new Message();
			msg.obj = json;
			msg.what = 1;
			activity.handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			// A failure posts status-1 JSON text under the same code, so the handler's error
			// branch shows the busy message.
			activity.handler.obtainMessage(1, "{'status':'1', 'message':'系统繁忙，请稍后再试'}").sendToTarget();
		}
	}
}
