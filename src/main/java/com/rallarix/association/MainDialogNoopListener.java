/*
 * Click listener for a main-screen dialog control; its onClick has an empty body, so a tap has no
 * effect.
 */
package com.rallarix.association;

import android.view.View;
import android.view.View.OnClickListener;

class MainDialogNoopListener implements OnClickListener {
	final MainActivity activity;

	MainDialogNoopListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		
	}
}
