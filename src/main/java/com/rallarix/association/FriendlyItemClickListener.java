/*
 * A tap on a row opens the detail of the friendly association in that row.
 */
package com.rallarix.association;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/** A friendly association's row opens its detail. */
class FriendlyItemClickListener implements AdapterView.OnItemClickListener {

	final AssociationFriendlyActivity activity;

	FriendlyItemClickListener(AssociationFriendlyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, AssociationDetailActivity.class);
		// The position indexes friends directly, so the list must show friends in the same order.
		intent.putExtra("assocId", activity.friends.get(position).get("id").toString());
		activity.startActivity(intent);
	}
}
