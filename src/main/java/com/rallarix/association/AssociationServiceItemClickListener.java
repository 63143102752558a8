/*
 * Opens ServiceDetailActivity for the tapped row of resourceItems. It passes that row's "id" as a
 * string and the string "2" as "type".
 */
package com.rallarix.association;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class AssociationServiceItemClickListener implements AdapterView.OnItemClickListener {

	final AssociationDetailActivity activity;

	AssociationServiceItemClickListener(AssociationDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(activity, ServiceDetailActivity.class);
		intent.putExtra("id", activity.resourceItems.get(position).get("id")
				.toString());
		intent.putExtra("type", "2");
		activity.startActivity(intent);
	}
}
