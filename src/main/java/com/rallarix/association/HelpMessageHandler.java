package com.rallarix.association;

import android.os.Handler;
import android.os.Message;

import com.rallarix.association.util.ToastUtil;

class HelpMessageHandler extends Handler {
	final HelpActivity activity;

	HelpMessageHandler(HelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 400) {
			ToastUtil.show(activity.getBaseContext(), msg.obj.toString(), 0);
		} else if (msg.what == 200) {
			String aString = msg.obj.toString();
			activity.webView.loadUrl(aString);
		}
	}
}
