/*
 * Background request that removes the collection item at the adapter's lastPosition by posting its
 * type and articleId to /user/addfavorite with operation 1. On status 0 it notifies the adapter's
 * handler.
 */
package com.rallarix.association;

import android.util.Log;

import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ApiClient;

import org.json.JSONObject;

class CollectRemoveTask implements Runnable {
	final CollectDeleteConfirmListener parent;

	CollectRemoveTask(CollectDeleteConfirmListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		ApiClient client = new ApiClient();
		try {
			String response = client.request("/user/addfavorite", "userToken",
					UserSession.getInstance().userToken, "type",
					parent.adapter.items.get(parent.adapter.lastPosition)
							.get("type").toString(), "articleId",
					parent.adapter.items.get(parent.adapter.lastPosition)
							.get("articleId").toString(), "operation", "1");
			JSONObject json = new JSONObject(response);
			if (json.getInt("status") != 0) {
				Log.e("失败", "失败");
			} else {
				Log.e("成功", "成功");
				// Message 300 carries the removed position in arg1. lastPosition is read again
				// here after the request, so it must not change while the request runs.
				parent.adapter.handler.obtainMessage(300, parent.adapter.lastPosition, 0).sendToTarget();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
