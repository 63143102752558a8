/*
 * Runs on a worker thread and sends the card change request with the session token,
 * MyCardActivity's targetUserId and cardId. The outcome is reported through the activity's
 * dataHandler.
 */
package com.rallarix.association;

import android.os.Message;
import android.util.Log;

import com.rallarix.association.util.ApiClient;
import com.rallarix.association.custom.UserSession;

import org.json.JSONObject;

class CardChangeRequestTask implements Runnable {

	final MyCardActivity activity;
	
	CardChangeRequestTask(MyCardActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Sends type 0 to the endpoint FollowCardTask calls with type 1. No activity fields change
	 * here.
	 */
	@Override
	public void run() {
		ApiClient client = new ApiClient();
		
		try {
			String json = client.request("/businesscard/cardchange", "userToken", UserSession.getInstance().token, "cardUserId", this.activity.targetUserId, "type", "0", "cardId", this.activity.cardId);
			
			JSONObject root = new JSONObject(json);
			int status = root.getInt("status");
			// getString throws if the reply has no message field, and that case lands in the catch
			// below.
			String message = root.getString("message");
			
			// A non-zero status forwards the server's message text as the message's obj.
			if (status != 0) {
				Message msg = new Message();
				msg.what = 400;
				msg.obj = message;
				this.activity.dataHandler.sendMessage(msg);
			}
			else {
				Message msg = new Message();
				msg.what = 400;
				// A zero status forwards the reply's result value as obj, unconverted.
				msg.obj = root.get("result");
				this.activity.dataHandler.sendMessage(msg);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			Log.e("qqqqqqq", "" + e);
			// A network failure, a parse error or a missing field all send the same fixed busy
			// text.
			this.activity.dataHandler.obtainMessage(400, "系统繁忙，请稍后再试").sendToTarget();
		}
	}
}
