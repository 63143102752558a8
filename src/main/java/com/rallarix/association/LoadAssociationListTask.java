/*
 * Fetches up to 100 associations of type 0, stores them in the activity's teams as maps with id,
 * assocName and assocThumb, then posts 10 so the handler redraws; any failure posts 400.
 */
package com.rallarix.association;

import com.rallarix.association.util.ApiClient;
import com.rallarix.association.custom.UserSession;

import org.json.JSONObject;

class LoadAssociationListTask implements Runnable {
	
	final MyTeamChooseActivity activity;
	
	LoadAssociationListTask(MyTeamChooseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ApiClient client = new ApiClient();
		
		try {
			// start is sent as the activity's chooseMode value.
			String json = client.request("/association/list", "userToken", UserSession.getInstance().token, "type", "0", "mr", "100", "start", this.activity.chooseMode + "");

			JSONObject root = new JSONObject(json);
			int status = root.getInt("status");
			
			if (status != 0) {
				this.activity.handler.sendEmptyMessage(400);
			}
			else {
				// total is read only to require it: a response without it throws and posts 400.
				root.getInt("total");
				String result = root.getString("result");
				this.activity.teams = client.parseList(this.activity.handler, result, "id", "assocName", "assocThumb");
				this.activity.handler.sendEmptyMessage(10);
			}
		}
		catch (Exception e) {
			this.activity.handler.sendEmptyMessage(400);
			e.printStackTrace();
		}
	}
}
