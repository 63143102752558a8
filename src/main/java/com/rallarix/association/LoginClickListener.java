package com.rallarix.association;

import android.view.View;
import android.view.View.OnClickListener;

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
					activity.getString(R.string.please_input_phone), 0);
			return;
		}

		if (activity.passwordInput.getText().length() == 0) {
			ToastUtil.show(activity.getBaseContext(),
					activity.getString(R.string.please_input_psw), 0);
			return;
		}

		activity.login();
	}

}
