/*
 * Opens MyCardActivity for the tapped member of an AssociationBookActivity. The member's userId is
 * passed as "targetUserId", and the user's own entry is marked with type 2.
 */
package com.rallarix.association;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.rallarix.association.custom.UserSession;

class AssociationBookItemClickListener implements AdapterView.OnItemClickListener {
	
	final AssociationBookActivity activity;
	
	AssociationBookItemClickListener(AssociationBookActivity activity){
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.e("sourceDateList.get(arg2).getId().toString()","" + activity.members.get(position).getUserId().toString());
		Log.e("UserInfo.getInstance().userId","" + UserSession.getInstance().userId);
		// Both ids are compared as strings, so the session userId is turned into text by appending
		// an empty string. On a match the card opens with an extra "type" of 2, and otherwise only
		// the target id is sent.
		if (activity.members.get(position)
				.getUserId().toString().equals(UserSession.getInstance().userId
						+ "")) {
			Intent intent = new Intent(activity, MyCardActivity.class);
			intent.putExtra("targetUserId", activity.members.get(position)
					.getUserId().toString());
			intent.putExtra("type", 2);
			activity.startActivity(intent);
		} else {
			Intent intent = new Intent(activity, MyCardActivity.class);
			intent.putExtra("targetUserId", activity.members.get(position)
					.getUserId().toString());
			activity.startActivity(intent);
		}
	}
}
