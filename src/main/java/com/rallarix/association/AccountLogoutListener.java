/*
 * Logs the user out on click: a LogoutTask starts on its own thread, and without waiting for it
 * the listener turns auto-login off and replaces both open screens with LoginActivity.
 */
package com.rallarix.association;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.rallarix.association.custom.UserSession;

class AccountLogoutListener implements View.OnClickListener {
	final AccountActivity activity;

	AccountLogoutListener(AccountActivity ctx) {
		this.activity = ctx;
	}

	@Override
	public void onClick(View view) {
		Thread t = new Thread(new LogoutTask(this));
		t.start();

		SharedPreferences.Editor editor = activity.getSharedPreferences("data",
				Context.MODE_PRIVATE).edit();
		// "0" resets the same "data" flag that Register2IndividualHandler sets to "1" after
		// registering.
		editor.putString("auto_login", "0");
		editor.commit();

		Intent i = new Intent(UserSession.getInstance().mainActivity, LoginActivity.class);
		activity.startActivity(i);
		activity.finish();
		UserSession.getInstance().mainActivity.finish();
	}
}
