/*
 * Drives the password-reset screen from background results and its own countdown timer, mapping
 * each message code to a button label, a toast or closing the screen.
 */
package com.rallarix.association;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.rallarix.association.util.ToastUtil;

class ResetPasswordHandler extends Handler {
	final ResetPasswordActivity activity;
	
	ResetPasswordHandler(ResetPasswordActivity ctx) {
		this.activity = ctx;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Codes below 60 are countdown seconds from ResetCodeCountDownTimer, and the other codes
		// here all lie above that range, so none of them is read as seconds.
		if (msg.what < 60) {
			activity.certButton.setText("正在发送(" + msg.what + ")");
		} else if (msg.what == 299) {
			activity.certButton.setText("重新获取");
			activity.certButton.setEnabled(true);
		} else if (msg.what == 400) {
			activity.certButton.setEnabled(true);
			activity.certButton.setText("重新获取");
			ToastUtil.show(activity.getBaseContext(), msg.obj.toString(), Toast.LENGTH_SHORT);
		} else if (msg.what == 200) {
			ToastUtil.show(activity.getBaseContext(), "密码已经重置", Toast.LENGTH_SHORT);
			activity.finish();
		} else if (msg.what == 300) {
			activity.certButton.setText("正在发送(60)");
			// 验证码发送成功，开始倒计时
			ResetCodeCountDownTimer count = new ResetCodeCountDownTimer(this, 60 * 1000, 1000);
			count.start();
		}
	}
}
