/*
 * Handles CardSendActivity's messages. 201 fills the card view from the fields CardInfoTask set
 * and then calls sendCard. 200 stops the sender and opens MyCardActivity for the exchanged user.
 * 400 stops sending and shows a retry title.
 */
package com.rallarix.association;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.rallarix.association.custom.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

class CardSendHandler extends Handler {

	final CardSendActivity activity;
	
	CardSendHandler(CardSendActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message message) {
		if(message.what == 400) {
			activity.sending = false;			
			activity.sender.stop();
			// On failure the loading views swap, so loadingEndView shows and loadingView hides.
			activity.loadingEndView.setVisibility(View.VISIBLE);
			activity.loadingView.setVisibility(View.INVISIBLE);			
			activity.cardTitleView.setText("发送失败，点击重试");
		} else if (message.what == 201) {

			// headPicUrl holds the "thumb" value and is displayed only when it is longer than 5
			// characters.
			if (activity.headPicUrl != null && activity.headPicUrl.length() > 5) {
				activity.bitmapUtils.display(activity.headPicView, activity.headPicUrl);
			}
			
			activity.nameView.setText(activity.userName);
			activity.industryView.setText(activity.industryName);
			
			for (int i=0; i < activity.associations.length(); i++) {
				try {
					JSONObject contactObj = (JSONObject)activity.associations.get(i);
					
					String associationName = contactObj.getString("associationName");
					String jobName = contactObj.getString("jobName");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// sendCard is called only after the view is filled, so transmission starts once the
			// card info has loaded.
			activity.sendCard();
		} else if (message.what == 200) {
			// The sender is stopped, and the next screen starts from the main activity held in
			// UserSession before this one finishes.
			activity.sender.stop();
			
			Intent intent = new Intent(UserSession.getInstance().mainActivity, MyCardActivity.class);
			// targetUserId is the result string CardExchangeTask stored before posting 200.
			intent.putExtra("targetUserId", activity.targetUserId);
			activity.startActivity(intent);
			
			activity.finish();
		}
	}

}
