/*
 * On confirm, starts AttentionDeleteTask on a new thread and cancels the dialog at once, without
 * waiting for the request. The task reaches the adapter through this listener's adapter field.
 */
package com.rallarix.association.adapter;

import android.app.AlertDialog;
import android.view.View;

class AttentionConfirmClick implements View.OnClickListener {
	final AttentionAdapter adapter;
	private final AlertDialog dialog;

	AttentionConfirmClick(AttentionAdapter adapter, AlertDialog dialog) {
		this.adapter = adapter;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {

		new Thread(new AttentionDeleteTask(this)).start();	
		dialog.cancel();
	}
}
