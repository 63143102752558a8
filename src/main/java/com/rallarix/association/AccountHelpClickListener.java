/*
 * Click handler for the account screen that opens HelpActivity on top of the held AccountActivity
 * whenever its view is tapped.
 */
package com.rallarix.association;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class AccountHelpClickListener implements OnClickListener {
	final AccountActivity activity;

	AccountHelpClickListener(AccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, HelpActivity.class));
	}

}
