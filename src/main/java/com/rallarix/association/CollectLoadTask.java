/*
 * Fetches one page of the user's favorites from /user/favoritelist, filtered by query, and stores
 * the parsed rows in activity.cachedItems before posting 200. A nonzero status or any exception
 * posts 400. CollectHandler's 200 case then calls fillDisplayItems and refreshAdapter.
 */
package com.rallarix.association;

import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ApiClient;

import org.json.JSONObject;

class CollectLoadTask implements Runnable {
	
	private final String query;
	/**
	 * Sent as the start value unchanged; CollectPageTask passes in the already incremented
	 * currentPage.
	 */
	private final int start;
	
	final CollectActivity activity;
	
	CollectLoadTask(CollectActivity activity, String query, int start) {
		this.activity = activity;
		this.query = query;
		this.start = start;
	}

	@Override
	public void run() {
		ApiClient client = new ApiClient();
		try {
			// type "-1" and mr "20" are the same for every request.
			String response = client.request("/user/favoritelist", "userToken",
					UserSession.getInstance().userToken, "query", query, "type",
					"-1", "mr", "20", "start", "" + start);
			JSONObject json = new JSONObject(response);

			if (json.getInt("status") != 0) {
				activity.handler.sendEmptyMessage(400);
				return;
			} else {
				// total is read only for this check: a missing key throws and posts 400.
				json.getInt("total");
				String result = json.getString("result");

				activity.cachedItems = client.parseList(activity.handler, result,
						"type", "articleId", "addTime", "articleTitle", 
						"articleUserName", "articleUserThumb", "articleType");
				
				activity.handler.sendEmptyMessage(200);
			}
		} catch (Exception e) {
			activity.handler.sendEmptyMessage(400);
			e.printStackTrace();
		}		
	}
}
