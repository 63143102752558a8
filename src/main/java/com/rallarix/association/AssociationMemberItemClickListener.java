/*
 * Opens MyCardActivity for the tapped row of bookItems, passing that row's "userId" as
 * "targetUserId".
 */
package com.rallarix.association;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.rallarix.association.custom.UserSession;

class AssociationMemberItemClickListener implements AdapterView.OnItemClickListener {
	
	final AssociationDetailActivity activity;

	AssociationMemberItemClickListener(AssociationDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(activity, MyCardActivity.class);
		intent.putExtra("targetUserId", activity.bookItems.get(position)
				.get("userId").toString());
		// When the row's userId matches the session userId, compared as strings, the intent also
		// carries "type" 2.
		if (activity.bookItems.get(position).get("userId")
				.toString().equals(UserSession.getInstance().userId + "")) {
			intent.putExtra("type", 2);
		}
		activity.startActivity(intent);
	}
}
