/*
 * Runs on a worker thread and fills detail, bookItems, managers, resourceItems and
 * relatedAssociations in that order, then sends 200 so the handler can read all five. Every
 * request shares one ApiClient and the session token. rows() turns each list reply into maps of
 * the named fields.
 */
package com.rallarix.association;

import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ApiClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads the association's detail, its first members, its managers, its first internal resources
 * (members only: for others the list stays empty) and its friendly associations, then posts 200;
 * 400 when the detail itself fails.
 */
class AssocDetailLoadTask implements Runnable {

	final AssociationDetailActivity activity;

	AssocDetailLoadTask(AssociationDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ApiClient client = new ApiClient();
		String token = UserSession.getInstance().userToken;
		try {
			JSONObject info = new JSONObject(client.request("/association/info", "userToken", token,
					"assocId", activity.assocId));
			// A refused detail stops the load before any list is requested, and the activity's
			// fields keep their earlier values.
			if (info.getInt("status") != 0) {
				activity.handler.sendEmptyMessage(400);
				return;
			}
			activity.detail = client.parseMap(info.getString("result"), "id", "assocName", "assocThumb",
					"desc", "foundingTime", "relationship");
			// Members use type 1 with mr 5 from start 1, and managers use type 0 with mr 100.
			// Resources take 5 rows, and friendly associations use list type 2 with up to 100
			// rows.
			activity.bookItems = rows(client, client.request("/association/memberlist", "userToken", token,
					"assocId", activity.assocId, "type", "1", "mr", "5", "start", "1"),
					"userName", "jobTitleName", "userId");
			activity.managers = rows(client, client.request("/association/memberlist", "userToken", token,
					"assocId", activity.assocId, "type", "0", "mr", "100", "start", "1"),
					"userName", "jobTitleName", "memberThumb", "userId");
			activity.resourceItems = rows(client, client.request("/association/resources", "userToken", token,
					"assocId", activity.assocId, "mr", "5", "start", "1"),
					"resourceName", "addTime", "id");
			activity.relatedAssociations = rows(client, client.request("/association/list", "userToken", token,
					"type", "2", "assocId", activity.assocId, "mr", "100", "start", "1"),
					"id", "assocThumb");
			activity.handler.sendEmptyMessage(200);
		} catch (Exception e) {
			activity.handler.sendEmptyMessage(400);
			e.printStackTrace();
		}
	}

	/** The rows of a list reply; a refused list (non-zero status) is empty. */
	private List<Map<String, Object>> rows(ApiClient client, String response,
			String... fields) throws Exception {
		JSONObject json = new JSONObject(response);
		// A refused list becomes empty rather than failing the whole load, which is how the
		// resource list stays empty for non-members.
		if (json.getInt("status") != 0) {
			return new ArrayList<Map<String, Object>>();
		}
		return client.parseList(activity.handler, json.getString("result"), fields);
	}
}
