/*
 * Routes a tapped search result to its detail screen according to the list kind given at
 * construction. It also offers a helper that sizes a ListView to the height of all its rows.
 */
package com.rallarix.association;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;
import java.util.Map;

/** A search result row (both search screens) opens the card, product, resource or association. */
class SearchItemClickListener implements AdapterView.OnItemClickListener {

	final Activity activity;
	/**
	 * Must be the list the adapter shows, in the same order, because the click position indexes it
	 * directly.
	 */
	final List<Map<String, Object>> rows;
	/**
	 * Compared with "card", "product" and "resoure"; any other value opens an association.
	 */
	final String type;

	SearchItemClickListener(Activity activity, List<Map<String, Object>> rows, String type) {
		this.activity = activity;
		this.rows = rows;
		this.type = type;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map<String, Object> row = rows.get(position);
		Intent intent;
		if (type.equals("card")) {
			intent = new Intent(activity, MyCardActivity.class);
			intent.putExtra("targetUserId", row.get("userId").toString());
		} else if (type.equals("product")) {
			intent = new Intent(activity, ProductInfoActivity.class);
			intent.putExtra("targetUserId", row.get("userId").toString());
			intent.putExtra("productId", row.get("productId").toString());
			intent.putExtra("type", row.get("type").toString());
			intent.putExtra("jumpTag", "0");
		} else if (type.equals("resoure")) {
			intent = new Intent(activity, ServiceDetailActivity.class);
			intent.putExtra("type", "2");
			intent.putExtra("id", row.get("id").toString());
		} else {
			intent = new Intent(activity, AssociationDetailActivity.class);
			intent.putExtra("assocId", row.get("id").toString());
		}
		activity.startActivity(intent);
	}

	/** A list inside the scrolling page is as tall as all its rows. */
	static void fitHeight(ListView list) {
		ListAdapter adapter = list.getAdapter();
		int height = 0;
		// Each row is built fresh with no recycled view and measured unbounded. For example, 3
		// rows of 60 px with a 1 px divider give 3 × (60 + 1) = 183 px.
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			row.measure(0, 0);
			height += row.getMeasuredHeight() + list.getDividerHeight();
		}
		// The list must already have layout params, as it does once inflated into a parent;
		// requestLayout then applies the new height.
		list.getLayoutParams().height = height;
		list.requestLayout();
	}
}
