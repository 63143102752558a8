/*
 * A tap on a manager's row opens that manager's card through MyCardActivity, passing the user id
 * as targetUserId.
 */
package com.rallarix.association;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.rallarix.association.custom.UserSession;

/** A manager's row opens the manager's card (type 2 when it is the user's own). */
class ManagerItemClickListener implements AdapterView.OnItemClickListener {

	final AssociationManagerActivity activity;

	ManagerItemClickListener(AssociationManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String userId = activity.managers.get(position).get("userId").toString();
		Intent intent = new Intent(activity, MyCardActivity.class);
		intent.putExtra("targetUserId", userId);
		// Both ids are compared as strings, so a session id of 42 matches "42"; only the user's
		// own card gets type 2.
		if (userId.equals(UserSession.getInstance().userId + "")) {
			intent.putExtra("type", 2);
		}
		activity.startActivity(intent);
	}
}
