/*
 * Holds one manager row, a map with a userId. A tap opens MyCardActivity with that id as
 * targetUserId.
 */
package com.rallarix.association;

import android.content.Intent;
import android.view.View;

import com.rallarix.association.custom.UserSession;

import java.util.Map;

/** A manager's picture opens the manager's card (type 2 when it is the user's own). */
class AssocMemberClickListener implements View.OnClickListener {

	final AssociationDetailActivity activity;
	private final Map<String, Object> item;

	AssocMemberClickListener(AssociationDetailActivity activity, Map<String, Object> item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, MyCardActivity.class);
		intent.putExtra("targetUserId", item.get("userId").toString());
		// Both ids are compared as strings: the row's value through toString, and the session's by
		// appending it to an empty string. A match adds type 2.
		if (item.get("userId").toString().equals(UserSession.getInstance().userId + "")) {
			intent.putExtra("type", 2);
		}
		activity.startActivity(intent);
	}
}
