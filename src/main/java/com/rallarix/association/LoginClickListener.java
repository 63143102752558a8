/*
 * Login button handler that checks that the phone and password fields are both non-empty before
 * calling LoginActivity.login(). At the first empty field it shows a resource-string toast and
 * returns.
 */
package com.rallarix.association;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.rallarix.association.util.ToastUtil;

class LoginClickListener implements OnClickListener {
	final LoginActivity activity;

	LoginClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.phoneInput.getText().length() == 0) {
			ToastUtil.show(activity.getBaseContext(),
					activity.getString(R.string.please_input_phone), Toast.LENGTH_SHORT);
			return;
		}

		// Phone is checked first, so when both fields are empty only the phone prompt appears.
		if (activity.passwordInput.getText().length() == 0) {
			ToastUtil.show(activity.getBaseContext(),
					activity.getString(R.string.please_input_psw), Toast.LENGTH_SHORT);
			return;
		}

		activity.login();
	}

}
