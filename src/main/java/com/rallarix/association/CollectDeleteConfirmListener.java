package com.rallarix.association;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

class CollectDeleteConfirmListener implements OnClickListener {
	private final AlertDialog dialog;
	final CollectActivity.CollectAdapter activity;

	CollectDeleteConfirmListener(CollectActivity.CollectAdapter activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		Thread thread = new Thread(new CollectRemoveTask(this));
		thread.start();
		dialog.cancel();
	}
}
