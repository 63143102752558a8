/*
 * Main-thread handler for password changes. Code 400 toasts the message. Code 200 shows a toast,
 * turns off auto-login in the "data" preferences, starts LoginActivity, and finishes this screen
 * together with the main and boot activities held by UserSession.
 */
package com.rallarix.association;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.rallarix.association.util.ToastUtil;
import com.rallarix.association.custom.UserSession;

class ModifyPasswordResultHandler extends Handler {
	final ModifyPasswordActivity activity;

	ModifyPasswordResultHandler(ModifyPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 400) {
			ToastUtil.show(activity.getBaseContext(), msg.obj.toString(), Toast.LENGTH_SHORT);
		} else if (msg.what == 200) {
			ToastUtil.show(activity.getBaseContext(), "修改成功", Toast.LENGTH_SHORT);
			SharedPreferences sp = activity.getSharedPreferences("data",
					Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("auto_login", "0");
			editor.commit();
			// The Intent's context is the session's bootActivity, so bootActivity and mainActivity
			// must both be set and non-null when this runs.
			Intent intent = new Intent(UserSession.getInstance().bootActivity, LoginActivity.class);
			activity.startActivity(intent);
			activity.finish();
			UserSession.getInstance().mainActivity.finish();
			UserSession.getInstance().bootActivity.finish();
		}
	}
}
