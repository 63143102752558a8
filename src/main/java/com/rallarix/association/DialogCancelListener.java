/*
 * Cancel button of a confirm dialog in AssociationDetailActivity: it only cancels the dialog, so
 * no request is sent.
 */
package com.rallarix.association;

import android.app.AlertDialog;
import android.view.View;

class DialogCancelListener implements View.OnClickListener {

	final AssociationDetailActivity activity;
	private final AlertDialog dialog;

	DialogCancelListener(AssociationDetailActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
	}
}
