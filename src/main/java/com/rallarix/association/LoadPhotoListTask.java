/*
 * Fetches one page of up to 20 company pictures starting at the activity's position and adds them
 * to pictures, then posts 200 so the grid refreshes; failures post 400 to handler.
 */
package com.rallarix.association;

import android.os.Message;
import android.util.Log;

import com.rallarix.association.util.ApiClient;
import com.rallarix.association.custom.UserSession;

import org.json.JSONArray;
import org.json.JSONObject;

class LoadPhotoListTask implements Runnable {
	
	final PhotoActivity activity;
	
	LoadPhotoListTask(PhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ApiClient client = new ApiClient();
		
		try {
			// No cardId is sent here, unlike LoadCompanyPicturesTask for card types other than 2.
			String json = client.request("/businesscard/companypicturelist", "userToken", UserSession.getInstance().token, "mr", "20", "start", this.activity.position + "");

			JSONObject root = new JSONObject(json);
			int status = root.getInt("status");
			String message = root.getString("message");
			
			if (status != 0) {
				Message msg = new Message();
				msg.what = 400;
				msg.obj = message;
				this.activity.handler.sendMessage(msg);
			}
			else {
				JSONArray result = root.getJSONArray("result");
				
				// Position 1 means a fresh load, so the list is cleared first; any other position
				// appends after the existing items.
				if (this.activity.position == 1) {
					this.activity.pictures.clear();
				}
				
				for (int i = 0; i < result.length(); i++) {
					JSONObject item = result.getJSONObject(i);
					this.activity.pictures.add(item);
				}

				Message msg = new Message();
				msg.what = 200;
				this.activity.handler.sendMessage(msg);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			Log.e("qqqqqqq", "" + e);
			this.activity.handler.obtainMessage(400, "系统繁忙，请稍后再试").sendToTarget();
		}		
	}

}
