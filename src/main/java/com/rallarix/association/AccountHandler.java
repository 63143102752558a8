package com.rallarix.association;

import android.os.Handler;
import android.os.Message;

import com.rallarix.association.util.ToastUtil;

/** Shows the outcome of the update check (AccountSaver) and lets the update item be tapped again. */
class AccountHandler extends Handler {
	final AccountActivity activity;

	AccountHandler(AccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 200) {
			ToastUtil.show(activity.getBaseContext(), activity.getString(R.string.soft_update_no), 0);
		} else if (msg.what == 300) {
			ToastUtil.show(activity.getBaseContext(), "当前不是WiFi网络，仅在WiFi下检查更新", 0);
		}
		activity.initialized = false;
	}
}
