/*
 * Runs on a worker thread and asks /association/list for the association's friendly associations.
 * It sends the session token, type 2, the assocId of the activity's intent and the page. Each
 * outcome ends in one message to the activity's handler: 200 after friends is replaced, or 400.
 */
package com.rallarix.association;

import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ApiClient;

import org.json.JSONObject;

/** Loads a page of the association's friendly associations (list type 2) into friends; 200 or 400. */
class FriendlyLoadTask implements Runnable {

	final AssociationFriendlyActivity activity;
	private final int page;

	FriendlyLoadTask(AssociationFriendlyActivity activity, int page) {
		this.activity = activity;
		this.page = page;
	}

	@Override
	public void run() {
		ApiClient client = new ApiClient();
		try {
			String response = client.request("/association/list", "userToken",
					UserSession.getInstance().userToken, "type", "2", "assocId",
					activity.getIntent().getStringExtra("assocId"), "mr", "100", "start", page + "");
			JSONObject json = new JSONObject(response);
			// Any status other than 0 counts as a failure, and friends is left as it was.
			if (json.getInt("status") != 0) {
				activity.handler.sendEmptyMessage(400);
				return;
			}
			// friends is replaced before 200 is sent, so the handler reads the new rows.
			activity.friends = client.parseList(activity.handler, json.getString("result"), "id", "assocName",
					"desc", "foundingTime", "assocThumb");
			activity.handler.sendEmptyMessage(200);
		} catch (Exception e) {
			// Network and JSON errors also end in 400, so the handler always hears back.
			activity.handler.sendEmptyMessage(400);
			e.printStackTrace();
		}
	}
}
