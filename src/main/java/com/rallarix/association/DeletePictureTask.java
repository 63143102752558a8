/*
 * Asks the server to delete the activity's pictureId from a background thread and reports to the
 * activity's handler: 400 with the server or busy text on failure, 200 on success.
 */
package com.rallarix.association;

import android.os.Message;
import android.util.Log;

import com.rallarix.association.util.ApiClient;
import com.rallarix.association.custom.UserSession;

import org.json.JSONObject;

class DeletePictureTask implements Runnable {
	
	final DeletePictureConfirmListener parent;
		
	DeletePictureTask(DeletePictureConfirmListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		ApiClient client = new ApiClient();
		
		try {
			String json = client.request("/businesscard/deletecompanypicture", "userToken", UserSession.getInstance().token, "pictureId", this.parent.activity.pictureId);

			JSONObject root = new JSONObject(json);
			int status = root.getInt("status");
			// getString throws if message is absent, so even a successful response must carry one
			// or the catch posts 400.
			String message = root.getString("message");
			
			if (status != 0) {
				Message msg = new Message();
				msg.what = 400;
				msg.obj = message;
				this.parent.activity.handler.sendMessage(msg);
			}
			else {
				// On success the activity is marked changed and paging is reset to the first page
				// before loadPictures(1) runs; all of this happens on the worker thread.
				this.parent.activity.changed = 1;
				this.parent.activity.position = 1;
				this.parent.activity.loadPictures(1);
				
				Message msg = new Message();
				msg.what = 200;
				this.parent.activity.handler.sendMessage(msg);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			Log.e("qqqqqqq", "" + e);
			this.parent.activity.handler.obtainMessage(400, "系统繁忙，请稍后再试").sendToTarget();
		}		
	}
}
