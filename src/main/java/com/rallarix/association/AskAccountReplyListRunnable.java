package com.rallarix.association;

import android.os.Message;

import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ApiClient;

/**
 * Requests replies for assocId with mr=100 from offset start, and passes the raw response to the
 * handler as what=1, or 400 when the request fails.
 */
class AskAccountReplyListRunnable implements Runnable {

	final AskAccountActivity activity;
	private final int start;

	AskAccountReplyListRunnable(AskAccountActivity activity, int start) {
		this.activity = activity;
		this.start = start;
	}

	@Override
	public void run() {
		final ApiClient apiClient = new ApiClient();
		try {
			String getInformationResult = apiClient
					.request("/message/replylist", "assocId",
							activity.assocId, "userToken", UserSession
									.getInstance().userToken, "mr", "100", "start",
							"" + start);
			Message m = new Message();
			m.what = 1;
			m.obj = getInformationResult;
			activity.handler.sendMessage(m);
		} catch (Exception e) {
			// On failure the handler shows 400's text, and the list keeps its current contents.
			activity.handler.obtainMessage(400, "系统繁忙，请稍后再试").sendToTarget();
			e.printStackTrace();
		}
	}
}
