/*
 * Click handler for the gallery choice in the card screen's picture dialog: it calls openGallery
 * on the activity, then cancels that dialog.
 */
package com.rallarix.association;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

class MyCardDialogGalleryListener implements OnClickListener {
	private final AlertDialog dialog;
	final MyCardActivity activity;

	MyCardDialogGalleryListener(MyCardActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		activity.openGallery();
		dialog.cancel();
	}
}
