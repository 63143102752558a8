/*
 * Fetches one page of a single search kind, using the activity's current search text and page. The
 * type string picks both the endpoint and the keys that parseList keeps from each result. Outcomes
 * go through activity.handler: 200 after any branch, and 400 on any exception. SearchMoreHandler
 * acts only on 200, by calling setAdapter.
 */
package com.rallarix.association;

import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ApiClient;

import org.json.JSONObject;

/**
 * Loads page activity.page (up to 20 results) of one kind into mData. The kind is picked by type:
 * "team", "resoure", "card" or "product".
 */
class SearchMoreTask implements Runnable {
	
	/**
	 * Must match one of the four literals exactly, "resoure" included; any other value fetches
	 * nothing, leaves mData unchanged and still posts 200.
	 */
	private final String type;
	
	final AssociationSearchMoreActivity activity;
	
	SearchMoreTask(AssociationSearchMoreActivity activity, String type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void run() {
		ApiClient client = new ApiClient();
		try {
			// The team and resource requests add showType 1, while the card and product requests
			// do not.
			if (type.equals("team")) {	
				String response = client.request("/association/list", "userToken",
						UserSession.getInstance().userToken, "showType", "1", 
						"query", activity.editText.getText().toString(),
						"mr", "20", "start", activity.page + "");
				
				JSONObject json = new JSONObject(response);
				
				// Only result is read from the response, so a response without it throws and posts
				// 400.
				String resultStr = json.getString("result");
					
				// mData is reassigned with this page's rows alone.
				activity.mData = client.parseList(activity.handler, resultStr, 
						"assocName", "assocThumb", "id");
				
			} else if (type.equals("resoure")) {
				String response = client.request("/association/resources",
						"userToken", UserSession.getInstance().userToken, "showType",
						"1", "query", activity.editText.getText().toString(),
						"mr", "20", "start", activity.page + "");

				JSONObject json = new JSONObject(response);
				String resultStr = json.getString("result");
				activity.mData = client.parseList(activity.handler, resultStr,
						"resourceName", "addTime", "typeName",
						"associationThumb", "content", "id");
				
			} else if (type.equals("card")) {
				
				String response = client.request(
						"/businesscard/allCard", "userToken", UserSession
								.getInstance().userToken, "query", activity.editText
								.getText().toString(), "mr", "20", "start", activity.page + "");

				JSONObject json = new JSONObject(response);
				String resultStr = json.getString("result");
				// The card rows keep name, head and isAuthen, the same keys that CardListAdapter
				// reads for each row.
				activity.mData = client
						.parseList(activity.handler, resultStr, "name", "head",
								"phone", "isAuthen", "userId", "id");
				
			} else if (type.equals("product")) {
				
				String response = client.request(
						"/businesscard/cardproductlist", "userToken", UserSession
								.getInstance().userToken, "query", activity.editText
								.getText().toString(), "mr", "20", "start", activity.page + "");
				
				JSONObject json = new JSONObject(response);
				String resultStr = json.getString("result");
				activity.mData = client.parseList(activity.handler, resultStr, "type", "discount",
						"productId", "price", "standard", "originPlace", "productName", "productThumb", "userId");
			}
			
			// Reached by every type, whether or not it matched a branch.
			activity.handler.sendEmptyMessage(200);
		} catch (Exception e) {
			// Exceptions post 400 without logging.
			activity.handler.sendEmptyMessage(400);
		}
	}

}
