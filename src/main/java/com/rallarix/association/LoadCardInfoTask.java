/*
 * Loads a business card, the one of targetUserId or, when that is empty, the caller's own, and
 * copies its fields into MyCardActivity on a background thread. Contact fields arrive encoded and
 * pass through CryptoUtils.decode, and optional fields get defaults. Once every field is set it
 * posts 200 to dataHandler; a non-zero status posts 400 with the server message and any exception
 * posts 400 with the busy text.
 */
package com.rallarix.association;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.rallarix.association.util.ApiClient;
import com.rallarix.association.util.CryptoUtils;
import com.rallarix.association.custom.UserSession;

import org.json.JSONObject;

class LoadCardInfoTask implements Runnable {

	final MyCardActivity activity;
	
	LoadCardInfoTask(MyCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
        ApiClient client = new ApiClient();
		
		try {
			String json = null;
			
			// TextUtils.isEmpty treats null and "" alike, so both load the caller's own card.
			if (!TextUtils.isEmpty(this.activity.targetUserId)) {
				json = client.request("/businesscard/cardinfo", "userToken", UserSession.getInstance().token, "targetUserId", this.activity.targetUserId);
			}
			else {
				json = client.request("/businesscard/cardinfo", "userToken", UserSession.getInstance().token);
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
				json = root.getString("result");
				Log.e("return result:", json + "");

				JSONObject result = new JSONObject(json);
				// cardId, name, desc, association and company are required. If any is missing,
				// getString or getJSONArray throws and the catch posts 400.
				this.activity.cardId = result.getString("cardId");
				
				this.activity.userName = result.getString("name");
				this.activity.description = result.getString("desc");
				// get plus concatenation turns any JSON type into text, e.g. true becomes "true"
				// and 1 becomes "1"; a missing certified throws.
				this.activity.authStatus = result.get("certified") + "";

				if (!result.isNull("telephone")) {
					this.activity.telephone = result.getString("telephone");
					
					// An empty string is kept as is and not decoded; a JSON null or absent key
					// leaves the activity's previous value in place.
					if (this.activity.telephone.length() > 0) {
						this.activity.telephone = CryptoUtils.decode(this.activity.telephone);
					}
				}
				
				if (!result.isNull("email")) {
					this.activity.email = result.getString("email");
					
					if (this.activity.email.length() > 0) {
						this.activity.email = CryptoUtils.decode(this.activity.email);
					}
				}
				
				if (!result.isNull("mobile")) {
					this.activity.mobile = result.getString("mobile");
					
					if (this.activity.mobile.length() > 0) {
						this.activity.mobile = CryptoUtils.decode(this.activity.mobile);
					}
				}
				
				if (!result.isNull("thumb")) {
					this.activity.headPicUrl = result.getString("thumb");
				}
				
				if (!result.isNull("tradeType")) {
					// The label is added here, so the activity can show industryName as it is; a
					// null tradeType clears it to empty.
					this.activity.industryName = "所属行业: " + result.getString("tradeType");	
				}
				else {
					this.activity.industryName = "";
				}
				
				if (!result.isNull("relationship")) {
					this.activity.attentionStatus = result.getInt("relationship");
				}
				else {
					// A missing relationship defaults to 4, the same value UnfollowTask sets after
					// an unfollow.
					this.activity.attentionStatus = 4;
				}
				
				if (!result.isNull("attenCount")) {
					// getInt also accepts a numeric string, e.g. "12" gives "粉丝数: 12".
					this.activity.fansCount = "粉丝数: " + result.getInt("attenCount");
				}
				else {
					this.activity.fansCount = "粉丝数: 0";
				}
								
				this.activity.associations = result.getJSONArray("association");
				this.activity.companies = result.getJSONArray("company");
				
				Message msg = new Message();
				msg.what = 200;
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
