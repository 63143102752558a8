package com.rallarix.association;

import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ApiClient;

import org.json.JSONObject;

/**
 * Fetches the admission notice for assocId and stores it in admissionNotice, then sends 700 to open the
 * apply dialog; a refusal sends 1 with the server message.
 */
class AdmissionNoticeRunnable implements Runnable {

	final AssociationDetailActivity activity;

	AdmissionNoticeRunnable(AssociationDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ApiClient apiClient = new ApiClient();
		try {
			String result = apiClient
					.request("/association/admissionnotice", "userToken",
							UserSession.getInstance().userToken, "assocId",
							activity.assocId);
			JSONObject resultJson = new JSONObject(result);
			int status = resultJson.getInt("status");
			// A non-zero status sends what=1 with the server message, which is shown as a toast.
			if (status != 0) {
				activity.handler.obtainMessage(1, resultJson.getString("message")).sendToTarget();
			} else {
				activity.admissionNotice = resultJson.getString("result");
				activity.handler.sendEmptyMessage(700);
			}
		} catch (Exception e) {
			// 400 is ignored by the handler.
			activity.handler.sendEmptyMessage(400);
			e.printStackTrace();
		}
	}
}
