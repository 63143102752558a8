/*
 * Acts as both the dialog's confirm listener and the worker that unfollows: the click closes the
 * dialog and runs this same object on a new thread. The request matches AssocAttentionTask's,
 * except for type 1.
 */
package com.rallarix.association;

import android.app.AlertDialog;
import android.view.View;

import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ApiClient;

import org.json.JSONObject;

/** "Ensure" of the unfollow dialog: closes it and unfollows (type 1); 601 when the server agrees, 400 otherwise. */
class AttentionConfirmListener implements View.OnClickListener, Runnable {

	final AssociationDetailActivity activity;
	private final AlertDialog dialog;

	AttentionConfirmListener(AssociationDetailActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The dialog is closed on the UI thread before the request starts, so it closes even when
		// the request fails.
		dialog.cancel();
		new Thread(this).start();
	}

	@Override
	public void run() {
		ApiClient client = new ApiClient();
		try {
			String response = client.request("/association/attention", "userToken",
					UserSession.getInstance().userToken, "type", "1", "assocId", activity.assocId);
			// Status 0 posts 601; any other status, or an exception, posts 400, so each confirm
			// posts one message.
			if (new JSONObject(response).getInt("status") == 0) {
				activity.handler.sendEmptyMessage(601);
			} else {
				activity.handler.sendEmptyMessage(400);
			}
		} catch (Exception e) {
			activity.handler.sendEmptyMessage(400);
			e.printStackTrace();
		}
	}
}
