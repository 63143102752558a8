package com.rallarix.association;

import android.os.Message;

import com.rallarix.association.util.ApiClient;
import com.rallarix.association.custom.UserSession;

import org.json.JSONObject;

class UnfollowTask implements Runnable {

	final ConfirmUnfollowListener parent;
	
	UnfollowTask(ConfirmUnfollowListener parent) {
		this.parent = parent;
	}
	
	/**
	 * Any status but 0 posts 400 with the server message, and 0 posts 202.
	 */
	@Override
	public void run() {
		ApiClient client = new ApiClient();
		
		try {
			String json = client.request("/businesscard/deleteattention", "userToken", UserSession.getInstance().token, "cardUserId", this.parent.activity.targetUserId, "type", "1", "cardId", this.parent.activity.cardId);
			
			JSONObject root = new JSONObject(json);
			int status = root.getInt("status");
			String message = root.getString("message");
			
			if (status != 0) {
				Message msg = new Message();
				msg.what = 400;
				msg.obj = message;
				this.parent.activity.dataHandler.sendMessage(msg);
			}
			else {
				// 4 is also the value LoadCardInfoTask uses when relationship is null.
				this.parent.activity.attentionStatus = 4;
				this.parent.activity.dataHandler.sendEmptyMessage(202);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			this.parent.activity.dataHandler.obtainMessage(400, "系统繁忙，请稍后再试").sendToTarget();
		}
	}
}
