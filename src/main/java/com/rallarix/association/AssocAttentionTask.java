/*
 * Runs on a worker thread and sends /association/attention with the session token and the
 * activity's assocId. A reply with status 0 posts 600. Any other status, an unparsable reply or a
 * failed request posts 400, so each run sends one message.
 */
package com.rallarix.association;

import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ApiClient;

import org.json.JSONObject;

/** Follows the association (type 0); 600 when the server agrees, 400 otherwise. */
class AssocAttentionTask implements Runnable {

	final AssociationDetailActivity activity;

	AssocAttentionTask(AssociationDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ApiClient client = new ApiClient();
		try {
			String response = client.request("/association/attention", "userToken",
					UserSession.getInstance().userToken, "type", "0", "assocId", activity.assocId);
			if (new JSONObject(response).getInt("status") == 0) {
				activity.handler.sendEmptyMessage(600);
			} else {
				activity.handler.sendEmptyMessage(400);
			}
		} catch (Exception e) {
			activity.handler.sendEmptyMessage(400);
			e.printStackTrace();
		}
	}
}
