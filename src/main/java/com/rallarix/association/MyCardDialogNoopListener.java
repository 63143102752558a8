/*
 * Click listener for a card-screen dialog control; its onClick has an empty body, so a tap does
 * nothing.
 */
package com.rallarix.association;

import android.view.View;
import android.view.View.OnClickListener;

class MyCardDialogNoopListener implements OnClickListener {
	final MyCardActivity activity;

	MyCardDialogNoopListener(MyCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		
	}
}
