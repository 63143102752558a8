/*
 * Click handler that starts PrivacyActivity from the held AccountActivity, which also serves as
 * the Intent's context; the clicked view is ignored.
 */
package com.rallarix.association;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class AccountPrivacyClickListener implements OnClickListener {
	final AccountActivity activity;

	AccountPrivacyClickListener(AccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, PrivacyActivity.class));
	}

}
