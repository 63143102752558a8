/*
 * Sends the follow request for one association row off the UI thread and reports the result to the
 * adapter's handler as an empty message.
 */
package com.rallarix.association.adapter;

import org.json.JSONObject;

import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ApiClient;

class AttentionRequest implements Runnable {
	final AttentionClickListener listener;
	private final int position;
	
	AttentionRequest(AttentionClickListener listener) {
		this.listener = listener;
		// Copied in the constructor, which runs on the UI thread before the thread starts, so a
		// later tap cannot change which row this request targets.
		this.position = listener.adapter.clickedPosition;
	}
	
	@Override
	public void run() {
		ApiClient client = new ApiClient();
		String cont;
		String status;
		
		try {
			// position is the clickedPosition of the tap that made this request.
			cont = client.request("/association/attention", "userToken", UserSession.getInstance().userToken, "type", "0", "assocId", listener.adapter.items.get(position).get("id").toString());
			// The integer status is turned into a string and compared. Status 0 sends 600 and any
			// other status sends 300. Any exception, including a network failure, unparsable JSON
			// or a missing status key, sends 400 instead.
			status = new JSONObject(cont).getInt("status") + "";
			
			if (status.equals("0")) {
				listener.adapter.handler.sendEmptyMessage(600);
			} else {
				listener.adapter.handler.sendEmptyMessage(300);
			}
		} catch (Exception e) {
			listener.adapter.handler.sendEmptyMessage(400);
			e.printStackTrace();
		}
	}
}
