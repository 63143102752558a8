/*
 * Click handler for the camera choice in the card screen's picture dialog: it calls the activity's
 * openCamera, then cancels the dialog.
 */
package com.rallarix.association;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

class MyCardDialogCameraListener implements OnClickListener {
	private final AlertDialog dialog;
	final MyCardActivity activity;

	MyCardDialogCameraListener(MyCardActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		activity.openCamera();
		dialog.cancel();
	}
}
