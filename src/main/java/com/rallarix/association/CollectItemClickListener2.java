package com.rallarix.association;

import android.view.View;
import android.view.View.OnClickListener;

class CollectItemClickListener2 implements OnClickListener {
	final CollectActivity.CollectAdapter activity;

	CollectItemClickListener2(CollectActivity.CollectAdapter activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Integer index = (Integer) v.getTag();
		activity.lastPosition = index;
		activity.showCancelDialog();
	}
}
