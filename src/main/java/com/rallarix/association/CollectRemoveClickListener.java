/*
 * Remove button of a favorite row: it copies the row position stored in the button's tag into the
 * adapter's lastPosition, then opens the confirm dialog, whose listeners read that position.
 */
package com.rallarix.association;

import android.view.View;
import android.view.View.OnClickListener;

class CollectRemoveClickListener implements OnClickListener {
	final CollectActivity.CollectAdapter adapter;

	CollectRemoveClickListener(CollectActivity.CollectAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.lastPosition = (Integer) v.getTag();
		adapter.showCancelDialog();
	}
}
