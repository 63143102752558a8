/*
 * Requests /comment/list with the session token, mr set to 20 and the given start. It reports to
 * the activity's handler with 200 on success, or with 400 on a non-zero status or any exception.
 */
package com.rallarix.association;

import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ApiClient;

import org.json.JSONObject;

class CommentListLoadTask implements Runnable {
	final CommentActivity activity;
	private final int start;

	CommentListLoadTask(CommentActivity activity, int start) {
		this.activity = activity;
		this.start = start;
	}

	@Override
	public void run() {
		ApiClient client = new ApiClient();
		try {
			String response = client.request("/comment/list", "userToken",
					UserSession.getInstance().userToken, "mr", "20", "start",
					start + "");
			JSONObject json = new JSONObject(response);
			if (json.getInt("status") != 0) {
				activity.handler.sendEmptyMessage(400);
			} else {
				json.getInt("total");
				String list = json.getString("result");
				// Only a start of 1 clears activity.items and replaces it with the parsed list of
				// the six named fields; any other start still sends 200 without touching items.
				if (start == 1) {
					if (activity.items != null)
						activity.items.clear();
					activity.items = client.parseList(activity.handler, list,
							"articleTitle", "addTime", "articleId", "type",
							"comment" ,"id");
				}

				activity.handler.sendEmptyMessage(200);
			}
		} catch (Exception e) {
			activity.handler.sendEmptyMessage(400);
			e.printStackTrace();
		}
	}
}
