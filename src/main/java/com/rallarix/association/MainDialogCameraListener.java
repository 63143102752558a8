/*
 * Camera choice in the avatar dialog: it starts the capture with request code 1, then closes the
 * dialog.
 */
package com.rallarix.association;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

class MainDialogCameraListener implements OnClickListener {
	private final AlertDialog dialog;
	final MainActivity activity;

	MainDialogCameraListener(MainActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		activity.takePhoto();
		dialog.cancel();
	}
}
