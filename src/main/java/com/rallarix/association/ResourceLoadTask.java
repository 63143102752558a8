/*
 * Loads one page of an association's resources into pendingResources, reading assocId from the
 * activity's launch intent, and then posts 200. A nonzero status or an exception posts 400.
 */
package com.rallarix.association;

import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ApiClient;

import org.json.JSONObject;

class ResourceLoadTask implements Runnable {
	
	private final int page;
	
	final AssociationResourceActivity activity;
	
	ResourceLoadTask(AssociationResourceActivity activity, int page) {
		this.activity = activity;
		// page is fixed when the task is built; ResourcePageTask passes the already incremented
		// value.
		this.page = page;
	}

	public void run() {
		ApiClient client = new ApiClient();
		
		try {
			
			String response = client.request("/association/resources", "userToken", UserSession.getInstance().userToken
					, "assocId", activity.getIntent().getStringExtra("assocId")
					, "mr", "20", "start", page + "");
			JSONObject json = new JSONObject(response);
			
			if (json.getInt("status") != 0) {
				activity.handler.sendEmptyMessage(400);
				
				return;
			} else {
				
				// total must be present, but only its presence matters, since a missing key throws
				// into the 400 path.
				json.getInt("total");
				
				String resultStr = json.getString("result");
				
				activity.pendingResources = client.parseList(activity.handler, resultStr, "resourceName",
						"addTime", "typeName", "associationThumb", "content", "id");
				
				activity.handler.sendEmptyMessage(200);
			}
			
		} catch (Exception e) {
			activity.handler.sendEmptyMessage(400);
			e.printStackTrace();
		}
	}

}
