/*
 * Requests /businesscard/cardproductlist for card cardId with mr 2, start 1 and tag 1. It forwards
 * the raw response string to the activity's dataHandler as code 1, unparsed.
 */
package com.rallarix.association;

import android.os.Message;

import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ApiClient;

class MyCardProductLoadTask implements Runnable {
	final MyCardActivity activity;

	MyCardProductLoadTask(MyCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ApiClient client = new ApiClient();
		try {
			String response = client.request("/businesscard/cardproductlist",
					"userToken", UserSession.getInstance().userToken, "mr",
					"2", "start", "1", "tag", "1", "cardId", activity.cardId);
			Message msg = new Message();
			msg.what = 1;
			msg.obj = response;
			activity.dataHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception posts 400 with a fixed text instead of a response.
			activity.dataHandler.obtainMessage(400, "系统繁忙，请稍后再试").sendToTarget();
		}
	}
}
