package com.rallarix.association;

import android.os.Message;

import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ApiClient;

/**
 * Posts the text of searchEdit as a reply to assocId and passes the raw response to the handler as
 * what=0.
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
									.searchEdit.getText().toString());
			Message m = new Message();
			m.what = 0;
			m.obj = getReplyResult;
			activity.handler.sendMessage(m);	
		} catch (Exception e) {
			// On failure nothing is sent to the handler, so the input stays as typed.
			e.printStackTrace();
		}
	}
}
