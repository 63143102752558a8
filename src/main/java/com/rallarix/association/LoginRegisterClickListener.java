/*
 * Click handler that opens the registration screen from the login screen.
 */
package com.rallarix.association;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class LoginRegisterClickListener implements OnClickListener {
	final LoginActivity activity;

	LoginRegisterClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The stored login activity is both the Intent's context and the one that launches it.
		activity.startActivity(new Intent(activity, RegisterActivity.class));
	}
}
