package com.rallarix.association;

import android.os.Message;

import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ApiClient;

/**
 * Posts the text of replyEdit as a reply to assocId and passes the raw response to the handler as
 * what=0, or 400 when the request fails.
 */
class AskAccountReplyRunnable implements Runnable {

	final AskAccountActivity activity;

	AskAccountReplyRunnable(AskAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ApiClient apiClient = new ApiClient();
		try {
			String getReplyResult = apiClient
					.request("/message/reply", "assocId",
							activity.assocId, "userToken", UserSession
									.getInstance().userToken, "content", activity
									.replyEdit.getText().toString());
			Message m = new Message();
			m.what = 0;
			m.obj = getReplyResult;
			activity.handler.sendMessage(m);	
		} catch (Exception e) {
			// On failure the handler shows 400's text, and the input stays as typed.
			activity.handler.obtainMessage(400, "系统繁忙，请稍后再试").sendToTarget();
			e.printStackTrace();
		}
	}
}
