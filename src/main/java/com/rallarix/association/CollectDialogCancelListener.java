/*
 * Cancel button of the collection delete dialog; it only dismisses the dialog and leaves the
 * adapter's items and selected position unchanged.
 */
package com.rallarix.association;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

class CollectDialogCancelListener implements
		OnClickListener {

	private final AlertDialog dialog;

	final CollectActivity.CollectAdapter adapter;
	
	CollectDialogCancelListener(CollectActivity.CollectAdapter adapter, AlertDialog dialog) {
		this.adapter = adapter;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
	}
}
