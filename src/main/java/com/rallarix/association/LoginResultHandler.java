/*
 * Main-thread handler for login results. Code 400 toasts the server or fallback message. Code 200
 * saves auto-login data to the private "data" preferences, then opens MainActivity and finishes
 * the login screen.
 */
package com.rallarix.association;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.rallarix.association.util.ToastUtil;
import com.rallarix.association.util.CryptoUtils;

class LoginResultHandler extends Handler {
	final LoginActivity activity;

	LoginResultHandler(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 400) {
			ToastUtil.show(activity.getBaseContext(), msg.obj.toString(), Toast.LENGTH_SHORT);
		} else if (msg.what == 200) {
			SharedPreferences sp = activity.getSharedPreferences("data",
					Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("auto_name", activity.phoneInput.getText()
					.toString());
			// This stores the CryptoUtils.md5 form of the field text, not the text itself. The
			// fields are read again here, so they must still hold the values that were sent.
			editor.putString("auto_pass",
					CryptoUtils.md5(activity.passwordInput.getText().toString()));
			editor.putString("auto_login", "1");
			editor.commit();
			Intent intent = new Intent(activity, MainActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
	}
}
