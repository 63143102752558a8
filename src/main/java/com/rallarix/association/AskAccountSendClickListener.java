/*
 * Click handler for the reply send button of an AskAccountActivity. It reads that activity's
 * replyEdit and leaves the actual send to the activity.
 */
package com.rallarix.association;

import android.view.View;
import android.widget.Toast;

import com.rallarix.association.util.LoginChecker;
import com.rallarix.association.util.ToastUtil;

class AskAccountSendClickListener implements View.OnClickListener {
	
	final AskAccountActivity activity;

	AskAccountSendClickListener(AskAccountActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// Empty input only shows a toast. Otherwise sendReply runs unless
		// LoginChecker.isBlocked() returns true.
		if (activity.replyEdit.getText().length() == 0) {
			ToastUtil.show(activity, "发送信息不能为空发送", Toast.LENGTH_SHORT);
		} else if (!LoginChecker.isBlocked()) {
			activity.sendReply();
		}
	}
}
