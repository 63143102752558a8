/*
 * Closes the account screen when the attached view is clicked, by calling finish on the given
 * AccountActivity.
 */
package com.rallarix.association;

import android.view.View;

class AccountFinishClickListener implements View.OnClickListener {

	final AccountActivity activity;

	AccountFinishClickListener(AccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
