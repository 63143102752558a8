/*
 * Changes the user's password from two input fields. The confirm click checks that both fields are
 * filled, then starts a ModifyPasswordTask on a new thread with this activity and both strings.
 * The handler is a ModifyPasswordResultHandler built around this same activity and created with
 * it.
 */
package com.rallarix.association;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rallarix.association.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ModifyPasswordActivity extends Activity {

	@ViewInject(R.id.title)
	private TextView titleView;
	@ViewInject(R.id.oldPassword)
	private EditText oldPasswordInput;
	@ViewInject(R.id.newPassword)
	private EditText newPasswordInput;
	
	public Handler handler = new ModifyPasswordResultHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);
		ViewUtils.inject(this);
		titleView.setText("修改密码");
	}
	
	@OnClick(R.id.goback_layout2)
	public void onBackClick(View v) {
		this.finish();
	}
	
	@OnClick(R.id.complete)
	public void btnClick(View v) {
		String oldPwd = oldPasswordInput.getText().toString();
		String newPwd = newPasswordInput.getText().toString();
		// Both fields must be non-empty; their contents are not compared or checked in any other
		// way here.
		if (oldPwd.length() == 0 || newPwd.length() == 0) {
			ToastUtil.show(this, "请输入旧密码和新密码", Toast.LENGTH_SHORT);
			return;
		}
		new Thread(new ModifyPasswordTask(this,oldPwd,newPwd)).start();
	}
}
