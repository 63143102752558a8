/*
 * Drives the verification-code button and the step to the next registration screen for
 * RegisterActivity. Codes below 60 come from the countdown and show the seconds left, and 299
 * re-enables the button. Code 70 carries the send-code response, 300 and 500 both call
 * submitPhone, 400 shows obj as a toast, and 200 opens the next screen. The checks run in order,
 * so any code under 60 is handled as a tick before the other cases are tried.
 */
package com.rallarix.association;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.rallarix.association.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterHandler extends Handler {
	final RegisterActivity activity;
	
	RegisterHandler(RegisterActivity ctx) {
		this.activity = ctx;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (msg.what < 60) {
			activity.certButton.setText("正在发送(" + msg.what + ")");
		} else if (msg.what == 400) {
			ToastUtil.show(activity.getBaseContext(), msg.obj.toString(), Toast.LENGTH_SHORT);
		} else if (msg.what == 300) {
			activity.submitPhone();
		} else if (msg.what == 500) {
			activity.submitPhone();
		} else if (msg.what == 299) {
			activity.certButton.setText("重新获取");
			activity.certButton.setEnabled(true);
		} else if (msg.what == 70) {
			try {
				JSONObject json = new JSONObject((String) msg.obj);
				// On a non-zero status the button is reset at once so the user can request a new
				// code.
				if (json.getInt("status") != 0) {
					String message = json.getString("message");
					ToastUtil.show(activity.getBaseContext(), message, Toast.LENGTH_SHORT);
					activity.certButton.setText("重新获取");
					activity.certButton.setEnabled(true);
				} else {
					activity.certButton.setText("正在发送(60)");
					// 验证码发送成功，开始倒计时
					CodeCountDownTimer count = new CodeCountDownTimer(
							this, 60 * 1000, 1000);
					count.start();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (msg.what == 200) {
			// inRoster chooses between Register2Activity and Register2IndividualActivity. Both
			// receive the same json, phone and code extras, and this activity then finishes.
			if (activity.inRoster) {
				Intent i = new Intent(activity, Register2Activity.class);
				Bundle bundle = new Bundle();
				bundle.putString("json", activity.rosterAssociations);
				bundle.putString("phone", activity.phone);
				bundle.putString("code", activity.certCode);
				i.putExtras(bundle);
				activity.startActivity(i);
				activity.finish();
			} else {
				Intent i = new Intent(activity, Register2IndividualActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("json", activity.rosterAssociations);
				bundle.putString("phone", activity.phone);
				bundle.putString("code", activity.certCode);
				i.putExtras(bundle);
				activity.startActivity(i);
				activity.finish();
			}
		}
	}
}
