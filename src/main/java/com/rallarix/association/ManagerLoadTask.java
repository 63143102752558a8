/*
 * Runs on a worker thread and asks /association/memberlist for the association's managers. It
 * sends the token, the assocId of the activity's intent, type 0 and the page. Each outcome ends in
 * one message to the activity's handler: 200 after managers is replaced, or 400.
 */
package com.rallarix.association;

import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ApiClient;

import org.json.JSONObject;

/** Loads a page of the association's managers (memberlist type 0) into managers; 200 or 400. */
class ManagerLoadTask implements Runnable {

	final AssociationManagerActivity activity;
	private final int page;

	ManagerLoadTask(AssociationManagerActivity activity, int page) {
		this.activity = activity;
		this.page = page;
	}

	@Override
	public void run() {
		ApiClient client = new ApiClient();
		try {
			String response = client.request("/association/memberlist", "userToken",
					UserSession.getInstance().userToken, "assocId", activity.getIntent().getStringExtra("assocId"),
					"type", "0", "mr", "100", "start", page + "");
			JSONObject json = new JSONObject(response);
			// Any status other than 0 counts as a failure, and managers is left as it was.
			if (json.getInt("status") != 0) {
				activity.handler.sendEmptyMessage(400);
				return;
			}
			// The userId field is taken here because ManagerItemClickListener reads it from each
			// row.
			activity.managers = client.parseList(activity.handler, json.getString("result"), "userName",
					"jobTitleName", "memberThumb", "userId");
			activity.handler.sendEmptyMessage(200);
		} catch (Exception e) {
			// Network and JSON errors also end in 400, so the handler always hears back.
			activity.handler.sendEmptyMessage(400);
			e.printStackTrace();
		}
	}
}
