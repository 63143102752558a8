/*
 * Opens the detail screen for a tapped trend row, taking the id from the activity's dataList at
 * the same position.
 */
package com.rallarix.association;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class TrendItemClickListener implements AdapterView.OnItemClickListener {

	final AssociationTrendActivity activity;

	TrendItemClickListener(AssociationTrendActivity activity) {
		this.activity = activity;
	}

	/** Opens the trend's detail (type "1"), as the Team tab's trend rows do. */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, ServiceDetailActivity.class);
		intent.putExtra("type", "1");
		// The position indexes dataList directly, so the list view must show dataList unfiltered
		// and in order.
		intent.putExtra("id", activity.dataList.get(position).get("id").toString());
		activity.startActivity(intent);
	}
}
