/*
 * Fetches the user's followed associations from /association/list and appends one
 * AssociationMember per entry to the activity's shared items list. It then signals
 * activity.handler, so the screen reacts only after the list is filled. It always requests start
 * 1, so only a single page is fetched.
 */
package com.rallarix.association;

import com.rallarix.association.custom.AssociationMember;
import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads up to 100 followed associations and posts 200, or 400 on a nonzero status or a failure.
 */
class AttentionLoadTask implements Runnable {

	final AttentionActivity activity;
	
	AttentionLoadTask(AttentionActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		ApiClient client = new ApiClient();
		try {			
			String response = client.request(
					"/association/list", "userToken",
					UserSession.getInstance().userToken, "type", "1", "mr", "100",
					"start", "1");
			
			JSONObject json = new JSONObject(response);
						
			if (json.getInt("status") == 0) {
				String result = json.getString("result");
				
				// The result value is a string that is parsed again as a JSON array, with one
				// object per association.
				JSONArray groupList = new JSONArray(result);
				
				for (int i=0; i<groupList.length(); i++) {
					JSONObject obj = groupList.getJSONObject(i);
					
					AssociationMember mem = new AssociationMember();
					
					mem.setName(obj.getString("assocName"));
					mem.setThumb(obj.getString("assocThumb"));
					// Every entry is tagged "ass", which AttentionItemClickListener uses to open
					// the association detail screen.
					mem.setType("ass");
					mem.setId(obj.getString("id"));
					
					// Entries are appended to whatever items already holds; nothing is cleared
					// here.
					activity.items.add(mem);
				}
				

				
				activity.handler.sendEmptyMessage(200);
				return;
			} else {
				// A nonzero status posts 400 with no obj, so AttentionHandler shows no toast.
				activity.handler.sendEmptyMessage(400);
			}
		} catch (Exception e) {
			// An exception posts 400 with the app's busy text.
			activity.handler.obtainMessage(400, "系统繁忙，请稍后再试").sendToTarget();
			e.printStackTrace();
		}
	}
	
}
