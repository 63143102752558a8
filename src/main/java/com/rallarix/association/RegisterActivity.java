/*
 * First registration step: the user enters an 11-character phone number and requests a code, then
 * submits phone and code for checking. certButton starts CheckPhoneTask and ok starts
 * CheckValidCodeTask, each on a new thread. submitPhone starts GetValidCodeTask with the trimmed
 * phone. An SMS receiver is registered in onStart with RegisterSmsListener as its callback and
 * unregistered in onDestroy.
 */
package com.rallarix.association;

import android.annotation.SuppressLint;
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

public class RegisterActivity extends Activity
{	
	String rosterAssociations="";
	private SMSBroadcastReceiver smsReceiver;
	boolean inRoster;
	private final int countdownSeconds=70;
	@Override
	protected void onStart() {
		super.onStart();
		if(smsReceiver!=null) return; // registered once, until onDestroy
		smsReceiver=new SMSBroadcastReceiver();
		IntentFilter filter=new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		// SMS_RECEIVED is an ordered broadcast, so the highest int priority places this receiver
		// ahead of receivers with lower priority.
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(smsReceiver, filter);
		smsReceiver.setCallback(new RegisterSmsListener(this));
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the single registration made in onStart.
		unregisterReceiver(smsReceiver);
	}

	public void submitPhone()
	{
		String tele=phoneEdit.getText().toString().trim();
		new Thread(new GetValidCodeTask(this,tele)).start();
		
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		ViewUtils.inject(this);
		titleText.setText("注册第一步");
	}

	@SuppressLint("HandlerLeak")
	public Handler handler=new RegisterHandler(this);
	String phone;
	String certCode;

	@ViewInject(R.id.title)
	private TextView titleText;
	@ViewInject(R.id.phone)
	private EditText phoneEdit;
	@ViewInject(R.id.certCode)
	EditText certCodeEdit;

	@OnClick(R.id.back)
	public void onBackClick(View v)
	{
		finish();
	}
	@OnClick(R.id.certButton)
	public void onCertClick(View v)
	{
		
		
		String tele=phoneEdit.getText().toString().trim();
		// Only the trimmed length is checked: any 11 characters pass and anything else gets the
		// toast.
		if(tele.length()!=11)
		{
			ToastUtil.show(getBaseContext(), "请输入正确的手机号", Toast.LENGTH_SHORT);
			return ;
		}
		else
		{
			certButton.setText("正在验证手机");
			// The button is disabled and relabelled before the thread starts, so repeated taps
			// cannot start another check until it is enabled again.
			certButton.setEnabled(false);
		}
		new Thread(new CheckPhoneTask(this,tele)).start();

	}
	@ViewInject(R.id.certButton)
	TextView certButton;


	@OnClick(R.id.ok)
	public void onOkClick(View v)
	{
		phone=phoneEdit.getText().toString().trim();
		// phone and certCode are stored in fields just before the task starts, because the task
		// receives only the activity; the code is not length-checked here.
		if(phone.length()!=11)
		{
			ToastUtil.show(getBaseContext(), "请输入正确的手机号", Toast.LENGTH_SHORT);
			return;
		}
		certCode=certCodeEdit.getText().toString().trim();
		new Thread(new CheckValidCodeTask(this)).start();
	}

}
