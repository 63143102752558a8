package com.rallarix.association.adapter;

import android.app.AlertDialog;
import android.view.View;

class AttentionConfirmClick implements View.OnClickListener {
	final AttentionAdapter owner;
	private final AlertDialog dialog;

	AttentionConfirmClick(AttentionAdapter owner, AlertDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {

		// Deletion runs on a new thread because it makes a network request; the dialog closes
		// without waiting for the result.
		new Thread(new AttentionDeleteTask(this)).start();	
		dialog.cancel();
	}
}
