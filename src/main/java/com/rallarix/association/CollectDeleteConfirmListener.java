/*
 * Confirm button of the collection delete dialog. It starts the removal request on a new thread to
 * keep network work off the UI thread, then closes the dialog at once without waiting for the
 * result.
 */
package com.rallarix.association;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

class CollectDeleteConfirmListener implements OnClickListener {
	private final AlertDialog dialog;
	final CollectActivity.CollectAdapter adapter;

	CollectDeleteConfirmListener(CollectActivity.CollectAdapter adapter, AlertDialog dialog) {
		this.adapter = adapter;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		Thread thread = new Thread(new CollectRemoveTask(this));
		thread.start();
		dialog.cancel();
	}
}
