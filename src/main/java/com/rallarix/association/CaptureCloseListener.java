/*
 * Click handler that closes the scanning capture screen by finishing the held
 * MipcaActivityCapture, whatever view was clicked.
 */
package com.rallarix.association;

import android.view.View;
import android.view.View.OnClickListener;

class CaptureCloseListener implements OnClickListener {
	final MipcaActivityCapture activity;

	CaptureCloseListener(MipcaActivityCapture activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();

	}

}
