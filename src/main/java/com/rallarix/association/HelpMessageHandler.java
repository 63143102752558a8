/*
 * Main-thread side of help loading: code 400 toasts msg.obj and code 200 loads msg.obj as a URL in
 * the activity's WebView, so both codes need a non-null obj.
 */
package com.rallarix.association;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.rallarix.association.util.ToastUtil;

class HelpMessageHandler extends Handler {
	final HelpActivity activity;

	HelpMessageHandler(HelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 400) {
			ToastUtil.show(activity.getBaseContext(), msg.obj.toString(), Toast.LENGTH_SHORT);
		} else if (msg.what == 200) {
			activity.webView.loadUrl(msg.obj.toString());
		}
	}
}
