/*
 * Resets a password from a phone number, an SMS code and a new password. certButton starts
 * ResetGetCodeTask for an 11-character phone, and ok starts ResetPasswordTask with all three
 * values, each on a new thread. handler is a ResetPasswordHandler made with this activity. An SMS
 * receiver with ResetSmsListener as callback is registered once in onStart and removed in
 * onDestroy.
 */
package com.rallarix.association;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rallarix.association.util.ToastUtil;
import com.rallarix.association.readsms.SMSBroadcastReceiver;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ResetPasswordActivity extends Activity{
	
	@ViewInject(R.id.title)
	private TextView titleText;
	@ViewInject(R.id.phone)
	private EditText phoneEdit;
	@ViewInject(R.id.certCode)
	EditText certCodeEdit;
	@ViewInject(R.id.newPassword)
	private EditText newPasswordEdit;
	@ViewInject(R.id.certButton)
	TextView certButton;
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		ViewUtils.inject(this);
		titleText.setText("重设密码");
		
	}
	private SMSBroadcastReceiver smsReceiver;
	@OnClick(R.id.back)
	public void onBackClick(View v)
	{
		finish();
	}
	@OnClick(R.id.certButton)
	public void onCertClick(View v)
	{
		// The text is not trimmed, so leading or trailing spaces count toward the required 11
		// characters.
		String tele=phoneEdit.getText().toString();
		//验证数据
		if(tele.length()!=11)
		{
			ToastUtil.show(getBaseContext(), "请输入正确的手机号", Toast.LENGTH_SHORT);
			
		}
		else
		{
			// The button is disabled and relabelled before the thread starts, so a second tap
			// cannot start another request while it stays disabled.
			certButton.setEnabled(false);
			certButton.setText("正在验证手机");
			new Thread(new ResetGetCodeTask(this,tele)).start();
		}
		
	}
	@OnClick(R.id.ok)
	public void onOkClick(View v)
	{
		// Checks run in order: phone must be 11 characters, the code exactly 6, and the new
		// password non-empty. Only the first failure gets a toast, and nothing is sent.
		String tele=phoneEdit.getText().toString();
		String cert=certCodeEdit.getText().toString();
		String newPass=newPasswordEdit.getText().toString();
		//验证数据
		if(tele.length()!=11)
		{
			ToastUtil.show(getBaseContext(), "请输入正确的手机号", Toast.LENGTH_SHORT);
			
		}
		else if(cert.length()!=6)
		{
			ToastUtil.show(getBaseContext(), "请输入正确的验证码",Toast.LENGTH_SHORT);
		}
		else if(newPass.length()==0)
		{
			ToastUtil.show(getBaseContext(), "请输入新的密码", Toast.LENGTH_SHORT);
		}
		else
		{
			// All three values go to the task untrimmed, just as typed.
			new Thread(new ResetPasswordTask(this,tele,cert,newPass)).start();
		}
	}
	
	public Handler handler=new ResetPasswordHandler(this);
	@Override
	protected void onStart() {
		super.onStart();
		if(smsReceiver!=null) return; // registered once, until onDestroy
		smsReceiver=new SMSBroadcastReceiver();
		IntentFilter filter=new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(smsReceiver, filter);
		smsReceiver.setCallback(new ResetSmsListener(this));
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(smsReceiver);
	}

	
}
