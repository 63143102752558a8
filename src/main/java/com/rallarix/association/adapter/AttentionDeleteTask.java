/*
 * Sends the unfollow request for the entry at the adapter's selectedPosition, off the UI thread.
 * It picks the endpoint by the entry's type. On a response status of 0 it removes the entry from
 * the shared list and posts what=300; any other status is only logged.
 */
package com.rallarix.association.adapter;

import android.util.Log;

import com.rallarix.association.custom.AssociationMember;
import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ApiClient;

import org.json.JSONObject;

class AttentionDeleteTask implements Runnable {
	private final AttentionConfirmClick listener;

	AttentionDeleteTask(AttentionConfirmClick listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		ApiClient apiClient = new ApiClient();
		try {
			AssociationMember am = listener.adapter.items.get(listener.adapter.selectedPosition);
			String r = "";
			// Type "ass" goes to the association endpoint with type=1 and assocId. Every other
			// type goes to the business-card endpoint with cardUserId.
			if (am.getType().equals("ass")) {
				r = apiClient.request("/association/attention", "userToken",
						UserSession.getInstance().userToken, "type", "1", "assocId",
						am.getId());

				JSONObject root = new JSONObject(r);
				if (root.getInt("status") != 0) {
					Log.e("失败", "失败");
				} else {
					Log.e("成功", "成功");

					// The removal happens on this worker thread. The what=300 message tells the
					// handler's owner that the list has changed.
					listener.adapter.items.remove(listener.adapter.selectedPosition);
					listener.adapter.handler.sendEmptyMessage(300);
				}
			} else {
				r = apiClient.request("/businesscard/deleteattention", "userToken",
						UserSession.getInstance().userToken, "cardUserId", am.getId());
				JSONObject root = new JSONObject(r);
				if (root.getInt("status") != 0) {
					Log.e("失败", "失败");
				} else {
					Log.e("成功", "成功");

					listener.adapter.items.remove(listener.adapter.selectedPosition);
					listener.adapter.handler.sendEmptyMessage(300);
				}
			}
		} catch (Exception e) {
			// Network and JSON failures post 400 with the app's busy text; the list is left unchanged.
			listener.adapter.handler.obtainMessage(400, "系统繁忙，请稍后再试").sendToTarget();
			e.printStackTrace();
		}
	}
}
