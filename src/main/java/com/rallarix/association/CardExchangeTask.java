package com.rallarix.association;

import android.os.Message;
import android.util.Log;

import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ApiClient;

import org.json.JSONObject;

/**
 * Requests the card exchange. On success it stores the result in targetUserId and posts 200; on a
 * nonzero status it posts 400 with the server message.
 */
class CardExchangeTask implements Runnable {

	final CardSendActivity activity;
	
	CardExchangeTask(CardSendActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		ApiClient client = new ApiClient();
		try {
			Log.e("cccccccccccccccc:", "exchangecard");
			String response = client.request("/businesscard/exchangecard", "userToken", UserSession.getInstance().userToken);
			JSONObject json = new JSONObject(response);
			int status = json.getInt("status");
			String msg = json.getString("message");
			if (status != 0) {
				Message message = new Message();
				message.what = 400;
				message.obj = msg;
				activity.handler.sendMessage(message);
			} else {
				
				Log.e("exchage:", msg);
				// Assigned before 200, so the handler reads it as targetUserId.
				activity.targetUserId = json.getString("result");
				
				activity.handler.sendEmptyMessage(200);				
			}
		} catch (Exception e) {
			// Exceptions are only logged, and the handler gets no message.
			e.printStackTrace();
			Log.e("qqqqqqq", "" + e);
		}
	}

}
