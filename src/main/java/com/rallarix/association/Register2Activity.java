/*
 * Second registration step: shows the account phone in masked form, lists association names from a
 * JSON array in the launching intent, and lets the user set a password. Tapping ok with a
 * non-empty password starts Register2RegisterTask on a new thread. loginAfterRegister starts
 * Register2LoginTask the same way. handler is a Register2Handler built with this activity when the
 * activity is constructed.
 */
package com.rallarix.association;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallarix.association.util.ToastUtil;
import com.rallarix.association.util.AppStorage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Register2Activity extends Activity{

	String phone;
	String code;
	@ViewInject(R.id.teamList)
	private LinearLayout teamList;
	@ViewInject(R.id.title)
	private TextView titleText;
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register2);
		// ViewUtils.inject fills every @ViewInject field, including phoneTip and passwordEdit
		// declared further down, and binds the @OnClick methods; those fields stay null until this
		// call, so it must come before any use of them.
		ViewUtils.inject(this);
		titleText.setText("注册第二步");
		//一次性获取参数
		Bundle extras=this.getIntent().getExtras();
		// The intent must carry extras holding code, phone and json; getExtras() returns null when
		// there are none, and this first getString would then throw.
		code=extras.getString("code");
		phone=extras.getString("phone");
		// Keeps the first three characters and everything from index 7 on, so "13812345678" shows
		// as "138****5678". Phone must be non-null with at least 7 characters, or substring
		// throws.
		phoneTip.setText("你登录的账号为:"+phone.substring(0,3)+"****"+phone.substring(7));
		//展示关联的协会
		String json = extras.getString("json");
		showTeams(json);
	}
	@ViewInject(R.id.phoneTip)
	private TextView phoneTip;
	@ViewInject(R.id.password)
	EditText passwordEdit;
	//设置密码
	@OnClick(R.id.ok)
	public void onOkClick(View v)
	{
		String password=passwordEdit.getText().toString();
		if(password.length()==0)
		{
			ToastUtil.show(getBaseContext(), "请设置您的密码", Toast.LENGTH_SHORT);
		}
		else
		{
			// The task gets this activity and the password and runs on its own thread, so the
			// click handler returns at once and the UI thread is not held.
			new Thread(new Register2RegisterTask(this,password)).start();
			
		}
	}
	public 
	@SuppressLint("HandlerLeak")
	Handler handler=new Register2Handler(this);
	
	
	protected void loginAfterRegister()
	{
		
		new Thread(new Register2LoginTask(this)).start();
		
	} 
	/**
	 * 从JSON数据中获取列表
	 * @param json
	 */
	private void showTeams(String json)
	{
		try
		{
			JSONArray associations=new JSONArray(json);
			// One LayoutParams instance is shared by every row: full width, height wrapping the
			// text, and a 10dp top margin converted to pixels.
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin=AppStorage.dipToPx(getBaseContext(), 10);
			for(int i=0;i<associations.length();i++)
			{
				JSONObject item=associations.getJSONObject(i);
				String teamName=item.getString("associationName");
				TextView ltext=new TextView(getBaseContext());
				ltext.setText(teamName);
				ltext.setTextColor(0xff333333);
				ltext.setGravity(Gravity.CENTER);
				// dipToPx has already converted the size to pixels, so it is passed as
				// COMPLEX_UNIT_PX to avoid a second scaling; because 16 is in dp, the user's font
				// scale is not applied.
				ltext.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppStorage.dipToPx(getBaseContext(), 16));
				ltext.setLayoutParams(params);
				teamList.addView(ltext);
			}
		}
		catch(JSONException ex)
		{
			// A malformed array or an item without associationName ends the loop here; rows added
			// before the failure stay, later ones are skipped, and only a stack trace is printed.
			ex.printStackTrace();
		}
	}
	
    @OnClick(R.id.back)
	public void onBackClick(View v)
	{
		finish();
	}
	
	
}
