/*
 * Opens ProductInfoActivity for the tapped product. It passes the activity's targetUserId, the
 * product's productId and type from the products list, and a fixed jumpTag of "0".
 */
package com.rallarix.association;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class MyCardProductClickListener implements OnItemClickListener {
	final MyCardActivity activity;

	MyCardProductClickListener(MyCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(activity, ProductInfoActivity.class);
		intent.putExtra("targetUserId", activity.targetUserId);
		// position indexes products directly, so the list must match the adapter's rows in order
		// and length.
		intent.putExtra("productId", activity.products.get(position)
				.get("productId").toString());
		intent.putExtra("type", activity.products.get(position).get("type")
				.toString());
		intent.putExtra("jumpTag", "0");
		activity.startActivity(intent);
	}
}
