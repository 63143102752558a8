/*
 * Counts down the SMS code wait for the register screen, posting the whole seconds left as the
 * message code and 299 when time runs out.
 */
package com.rallarix.association;

import android.os.CountDownTimer;

// 短信验证码倒计时
class CodeCountDownTimer extends CountDownTimer {
	final RegisterHandler handler;

	CodeCountDownTimer(RegisterHandler handler, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.handler = handler;
	}

	@Override
	public void onFinish() {
		handler.activity.handler.sendEmptyMessage(299);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division rounds down, so 42300 ms left posts 42.
		handler.activity.handler.sendEmptyMessage((int)(millisUntilFinished / 1000));
	}
}
