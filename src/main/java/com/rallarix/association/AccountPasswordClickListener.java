/*
 * Opens ModifyPasswordActivity on click, then stores the launching AccountActivity in the
 * bootActivity field of the shared UserSession singleton.
 */
package com.rallarix.association;

import android.content.Intent;
import android.view.View;

import com.rallarix.association.custom.UserSession;

class AccountPasswordClickListener implements View.OnClickListener {

	final AccountActivity activity;
	
	AccountPasswordClickListener(AccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, ModifyPasswordActivity.class));
		
		// 引导Activity
		UserSession.getInstance().bootActivity = activity;
	}	
}
