/*
 * Sends the membership application for assocId, with the text of applyEditText as the reasons, and
 * reports the outcome to AssociationDetailHandler.
 */
package com.rallarix.association;

import android.os.Message;

import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ApiClient;

import org.json.JSONObject;

class AssociationJoinRunnable implements Runnable {

	final AssociationDetailActivity activity;

	AssociationJoinRunnable(AssociationDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ApiClient apiClient = new ApiClient();
		try {
			String result = apiClient
					.request("/association/join", "userToken",
							UserSession.getInstance().userToken, "assocId",
							activity.assocId, "reasons",
							activity.applyEditText.getText().toString());
			JSONObject resultJson = new JSONObject(result);
			int status = resultJson.getInt("status");
			// A refusal sends what=1 with the server message, which the handler shows before
			// cancelling the dialog.
			if (status != 0) {
				Message m = new Message();
				m.obj = resultJson.getString("message");
				m.what = 1;
				activity.handler.sendMessage(m);
			} else {
				activity.handler.sendEmptyMessage(800);
			}
		} catch (Exception e) {
			// Network or JSON failures send 400, which the handler ignores, so the dialog stays
			// open.
			activity.handler.sendEmptyMessage(400);
			e.printStackTrace();
		}
	}
}
