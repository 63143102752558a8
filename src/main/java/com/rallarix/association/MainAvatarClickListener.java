/*
 * Avatar tap on the main screen: it opens the dialog that offers gallery, camera or cancel.
 */
package com.rallarix.association;

import android.view.View;
import android.view.View.OnClickListener;

class MainAvatarClickListener implements OnClickListener {
	final MainActivity activity;

	MainAvatarClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showPicDialog();
	}
}
