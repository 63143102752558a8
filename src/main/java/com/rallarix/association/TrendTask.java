/*
 * Loads an association's trends into activity.dataList, reading assocId from the launch intent,
 * and then posts 200. A nonzero status or an exception posts 400.
 */
package com.rallarix.association;

import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ApiClient;

import org.json.JSONObject;

class TrendTask implements Runnable {

	final AssociationTrendActivity activity;
	
	TrendTask(AssociationTrendActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		ApiClient client = new ApiClient();
		
		try {
			
			// The request fixes mr at 500 and start at 1, so a single call covers the whole load.
			String response = client.request("/association/trends", "userToken", UserSession.getInstance().userToken
					, "assocId", activity.getIntent().getStringExtra("assocId")
					, "mr", "500", "start", "1");
			JSONObject json = new JSONObject(response);
			
			if (json.getInt("status") != 0) {
				activity.handler.sendEmptyMessage(400);
				
				return;
			} else {
				
				// total must exist, or the call throws into the 400 path.
				json.getInt("total");
				
				String resultStr = json.getString("result");
				
				// dataList is replaced with this response's rows, each keeping id, headThumb,
				// trendTypeName, trendTitleName, addTime and content.
				activity.dataList = client.parseList(activity.handler, resultStr, "id", "headThumb", "trendTypeName",
						"trendTitleName", "addTime", "content");
				
				activity.handler.sendEmptyMessage(200);
			}
			
		} catch (Exception e) {
			activity.handler.sendEmptyMessage(400);
			e.printStackTrace();
		}
	}
}
