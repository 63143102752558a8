/*
 * Loads up to 100 company pictures from the first page on a background thread, keeping both the
 * raw result text in picturesJson and the parsed items in pictures, then posts 201 to dataHandler.
 * A non-zero status posts 400 with the server message and any exception posts 400 with the busy
 * text.
 */
package com.rallarix.association;

import android.os.Message;
import android.util.Log;

import com.rallarix.association.util.ApiClient;
import com.rallarix.association.custom.UserSession;

import org.json.JSONArray;
import org.json.JSONObject;

class LoadCompanyPicturesTask implements Runnable {

	final MyCardActivity activity;
	
	LoadCompanyPicturesTask(MyCardActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		ApiClient client = new ApiClient();
		
		try {
			String json = null;
			
			// Card type 2 sends no cardId; any other type asks for the pictures of the loaded
			// card.
			if (this.activity.cardType == 2) {
				json = client.request("/businesscard/companypicturelist", "userToken", UserSession.getInstance().token, "mr", "100", "start", "1");
			}
			else {
				json = client.request("/businesscard/companypicturelist", "userToken", UserSession.getInstance().token, "mr", "100", "start", "1", "cardId", this.activity.cardId);
			}	

			JSONObject root = new JSONObject(json);
			int status = root.getInt("status");
			String message = root.getString("message");
			
			if (status != 0) {
				Message msg = new Message();
				msg.what = 400;
				msg.obj = message;
				this.activity.dataHandler.sendMessage(msg);
			}
			else {
				// picturesJson is what PhotoItemClickListener passes to PhotoMaxActivity, so it
				// must match the order of pictures.
				this.activity.picturesJson = root.getString("result");
				JSONArray result = root.getJSONArray("result");
				
				// The list is cleared only after the response parsed, so a failed request keeps
				// the old pictures; the clear and adds run on the worker thread.
				this.activity.pictures.clear();
				
				for (int i = 0; i < result.length(); i++) {
					JSONObject item = result.getJSONObject(i);
					this.activity.pictures.add(item);
				}

				Message msg = new Message();
				msg.what = 201;
				this.activity.dataHandler.sendMessage(msg);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			Log.e("qqqqqqq", "" + e);
			this.activity.dataHandler.obtainMessage(400, "系统繁忙，请稍后再试").sendToTarget();
		}
	}

}
