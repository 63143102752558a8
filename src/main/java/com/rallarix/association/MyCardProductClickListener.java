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
		Intent intent2 = new Intent(activity, ProductInfoActivity.class);
		intent2.putExtra("targetUserId", activity.targetUserId);
		intent2.putExtra("productId", activity.products.get(position)
				.get("productId").toString());
		intent2.putExtra("type", activity.products.get(position).get("type")
				.toString());
		intent2.putExtra("jumpTag", "0");
		activity.startActivity(intent2);
	}
}
