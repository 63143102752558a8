/*
 * Runs the combined search: a short preview of cards (mr 3) and products (mr 2) for the typed
 * query, plus resources (mr 3) when the user's userType is nonzero. Totals and parsed lists go
 * into activity fields before 200 is posted, and SearchHandler then calls setAdapter. A nonzero
 * product status or any exception posts 400.
 */
package com.rallarix.association;

import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ApiClient;

import org.json.JSONObject;

class SearchTask implements Runnable {
	
	final AssociationSearchActivity activity;
	
	SearchTask(AssociationSearchActivity activity) {
		this.activity = activity;
	}

	public void run() {
		ApiClient client = new ApiClient();
		
		try {
			// Both requests run one after the other before either response is checked, and each
			// sends start 1.
			String cardResponse = client .request(
					"/businesscard/allCard", "userToken", UserSession.getInstance()
							.userToken, "query", activity.editText
							.getText().toString(), "mr", "3", "start", "1");
			String cardProResponse = client.request(
					"/businesscard/cardproductlist", "userToken", UserSession
							.getInstance().userToken, "query", activity.editText
							.getText().toString(), "mr", "2", "start", "1");
			
			JSONObject cardJson = new JSONObject(cardResponse);
			JSONObject cardProJson = new JSONObject(cardProResponse);
			
			// The 400 decision rests on the product response's status alone.
			if (cardProJson.getInt("status") != 0) {
				activity.handler.sendEmptyMessage(400);
				return;
				
			} else {				
				activity.totalCard=cardJson.getInt("total");
				activity.totalPro = cardProJson.getInt("total");
				
				String cardStr=cardJson.getString("result");				
				String cardProStr=cardProJson.getString("result");				
				activity.cardData = client.parseList(activity.handler,cardStr, "name", "head",
						"phone","isAuthen","userId","id");
				activity.productData= client.parseList(activity.handler,cardProStr,"type","discount","productId","price","standard","originPlace","productName","productThumb","userId");

				// Reset to 0 first, so a user with userType 0 reports no resources; resourceData
				// keeps its previous value in that case.
				activity.totalRes = 0;
				
				// Resources are requested only when userType is nonzero.
				if (0 != UserSession.getInstance().userType) {
					// The resource response's status is not read, but a missing total or result
					// key still throws into the 400 path.
					String resResponse = client.request(
							"/association/resources", "userToken", UserSession
									.getInstance().userToken, "showType", "1",
							"query", activity.editText.getText().toString(),
							"mr", "3", "start", "1");
					JSONObject resJson = new JSONObject(resResponse);
					activity.totalRes = resJson.getInt("total");
					
					String resStr = resJson.getString("result");

					activity.resourceData = client
							.parseList(activity.handler,resStr, "resourceName", "addTime",
									"typeName", "associationThumb", "content",
									"id");

				}

				activity.handler.sendEmptyMessage(200);
				return;
			}
		} catch (Exception e) {
			// Fields assigned before an exception keep their new values, and only 400 is posted.
			activity.handler.sendEmptyMessage(400);
			e.printStackTrace();
		}
	}

}
