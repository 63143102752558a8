/*
 * Confirm button of the unfollow dialog: starts an UnfollowTask on a new thread, then cancels the
 * dialog at once without waiting for the result.
 */
package com.rallarix.association;

import android.app.AlertDialog;
import android.view.View;

class ConfirmUnfollowListener implements View.OnClickListener {

	final MyCardActivity activity;
	
	private final AlertDialog dialog;
	
	ConfirmUnfollowListener(MyCardActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick( View v) {
		new Thread(new UnfollowTask(this)).start();
		this.dialog.cancel();
	}
}
