/*
 * Opens another AssociationDetailActivity for the given item when clicked. The item's "id" value,
 * turned into a string, is passed as "assocId".
 */
package com.rallarix.association;

import android.content.Intent;
import android.view.View;

import java.util.Map;

class AssociationOpenClickListener implements View.OnClickListener {

	final AssociationDetailActivity activity;
	private final Map item;

	AssociationOpenClickListener(AssociationDetailActivity activity, Map item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, AssociationDetailActivity.class);
		intent.putExtra("assocId", item.get("id").toString());
		activity.startActivity(intent);
	}
}
