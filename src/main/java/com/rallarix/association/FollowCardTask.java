/*
 * Sends a follow request for the shown card from a background thread, using the session token and
 * MyCardActivity's targetUserId and cardId, and reports through dataHandler.
 */
package com.rallarix.association;

import android.os.Message;
import android.util.Log;

import com.rallarix.association.util.ApiClient;
import com.rallarix.association.custom.UserSession;

import org.json.JSONObject;

class FollowCardTask implements Runnable {
	
	final MyCardActivity activity;
	
	FollowCardTask(MyCardActivity activity) {
		this.activity = activity;
	}

	/**
	 * Same endpoint as CardChangeRequestTask but with type 1. Status 0 sets attentionStatus to 2 and
	 * posts 202, and any other status posts 400 with the message.
	 */
	@Override
	public void run() {
		ApiClient client = new ApiClient();
		
		try {
			// Arguments after the path alternate name and value; cardId is the value that
			// LoadCardInfoTask fills in when a card loads.
			String json = client.request("/businesscard/cardchange", "userToken", UserSession.getInstance().token, "cardUserId", this.activity.targetUserId, "type", "1", "cardId", this.activity.cardId);

			JSONObject root = new JSONObject(json);
			int status = root.getInt("status");
			// A response without message throws here, so the catch posts the busy text even when
			// status is 0.
			String message = root.getString("message");
			
			if (status != 0) {
				Message msg = new Message();
				msg.what = 400;
				msg.obj = message;
				this.activity.dataHandler.sendMessage(msg);
			}
			else {
				// attentionStatus is written on this worker thread before 202 is posted, so the
				// handler sees the new value when it runs.
				this.activity.attentionStatus = 2;
				this.activity.dataHandler.sendEmptyMessage(202);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			Log.e("qqqqqqq", "" + e);
			this.activity.dataHandler.obtainMessage(400, "系统繁忙，请稍后再试").sendToTarget();
		}
	}

}
