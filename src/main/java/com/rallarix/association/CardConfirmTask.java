/*
 * Confirms a card exchange with the server by sending the decoded number held in
 * activity.receivedText as exchangeUserId. Results go back through activity.handler: a nonzero
 * status posts 400 with the server message, and success posts 202 with the message.
 */
package com.rallarix.association;

import android.os.Message;
import android.util.Log;

import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ApiClient;

import org.json.JSONObject;

class CardConfirmTask implements Runnable {

	final CardRecvActivity activity;
	
	CardConfirmTask(CardRecvActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ApiClient client = new ApiClient();
		try {
			String response = client.request("/businesscard/confirm", "userToken", UserSession.getInstance().userToken
					, "exchangeUserId", activity.receivedText);
			
			JSONObject json = new JSONObject(response);
			
			int status = json.getInt("status");
			// The message is read before status is checked, so a response without it throws and
			// lands in the catch even when status is 0.
			String msg = json.getString("message");
			if (status != 0) {
				Message message = new Message();
				message.what = 400;
				message.obj = msg;
				
				activity.handler.sendMessage(message);
			} else {
				// auto confirm ok				
				Message message = new Message();
				message.what = 202; // auto confirm ok
				message.obj = msg;
				activity.handler.sendMessage(message);
			}
		} catch (Exception e) {
			// Exceptions are only logged, and no message reaches the handler.
			e.printStackTrace();
			Log.e("qqqqqqq", "" + e);
		}
	}

}
