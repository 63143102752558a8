/*
 * Loads the current user's card from /businesscard/cardinfo into CardSendActivity's userName,
 * headPicUrl, industryName, associations and companies fields. It then posts 201, and
 * CardSendHandler's 201 case shows these fields and calls sendCard. A nonzero status posts 400
 * with the server message, and exceptions are only logged.
 */
package com.rallarix.association;

import android.os.Message;
import android.util.Log;

import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ApiClient;

import org.json.JSONObject;

class CardInfoTask implements Runnable {

	final CardSendActivity activity;
	
	CardInfoTask(CardSendActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		ApiClient client = new ApiClient();
		try {
			String response = client.request("/businesscard/cardinfo", "userToken", UserSession.getInstance().userToken);
			JSONObject json = new JSONObject(response);
			int status = json.getInt("status");
			String msg = json.getString("message");
			if (status != 0) {
				Message message = new Message();
				message.what = 400;
				message.obj = msg;
				
				activity.handler.sendMessage(message);
			} else {
				String result = json.getString("result");
				
				Log.e("return result:", result + "");
				// The result value is a JSON string holding one object, which is parsed
				// separately.
				JSONObject obj = new JSONObject(result);
				
				activity.userName = obj.getString("name");
				
				// A null thumb leaves headPicUrl at its previous value.
				if (!obj.isNull("thumb")) {
					activity.headPicUrl = obj.getString("thumb");
				}
				
				if (!obj.isNull("tradeType")) {
					// industryName is the industry line CardSendHandler shows. It is empty when
					// tradeType is null.
					activity.industryName = "所属行业: " + obj.getString("tradeType");
				} else {
					activity.industryName = "";
				}
				
				// getJSONArray throws if either key is missing or is not an array, and the task
				// then ends in the catch with nothing posted.
				activity.associations = obj.getJSONArray("association");
				activity.companies = obj.getJSONArray("company");
				
				Message message = new Message();
				message.what = 201;
				
				// Every field is assigned before 201 is posted, because the handler reads them as
				// soon as it runs.
				activity.handler.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("qqqqqqq", "" + e);
		}
	}

}
