/*
 * Second registration step for an individual account: shows the masked phone and the association
 * names from the intent's JSON, and collects name, password, telephone, company, address and
 * trade. onCreate starts the trade-type load on a background thread and attaches the touch and
 * item-click listeners to listView. chooseButton toggles listView between shown and gone. When
 * every field is filled, ok starts Register2IndividualRegisterTask on a new thread.
 * loginAfterRegister starts Register2IndividualLoginTask the same way.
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
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallarix.association.util.ToastUtil;
import com.rallarix.association.util.AppStorage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Register2IndividualActivity extends Activity{

	@ViewInject(R.id.teamList)
	private LinearLayout teamList;
	@ViewInject(R.id.title)
	private TextView titleText;
	@ViewInject(R.id.name)
	EditText nameEdit;
	@ViewInject(R.id.telephone)
	EditText telephoneEdit;
	@ViewInject(R.id.company)
	EditText companyEdit;
	@ViewInject(R.id.address)
	EditText addressEdit;
	@ViewInject(R.id.profession)
	EditText professionEdit;
	@ViewInject(R.id.list)
	ListView listView;
	@ViewInject(R.id.scrollView)
	ScrollView scrollView;
	private final int REQ_1=1;
	
	String phone;
	String code;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_individual2);
		ViewUtils.inject(this);
		titleText.setText("注册第二步");
		//一次性获取参数
		Bundle extras=this.getIntent().getExtras();
		code=extras.getString("code");
		phone=extras.getString("phone");
		// The trade-type load starts on its own thread before the phone and association rows are
		// filled in, so it runs alongside the rest of onCreate.
		loadTradeTypes();
		//显示手机号
		phoneTip.setText("你登录的账号为:"+phone.substring(0,3)+"****"+phone.substring(7));
		//显示协会换成列表
		showTeams(extras.getString("json"));
		// listVisible starts false, but updateListVisibility is not called here, so the list's
		// first visibility comes from the layout itself.
		listView.setOnTouchListener(new ScrollTouchListener(this));
		listView.setOnItemClickListener(new TradeTypeClickListener(this));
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
		// Fields are checked in a fixed order: name, password, telephone, company, address,
		// profession. Only the first empty one gets a toast, and nothing is started until all six
		// are non-empty; one space counts as filled.
		if(nameEdit.getText().length()==0)
		{
			ToastUtil.show(getBaseContext(), "请填写您的名字", Toast.LENGTH_SHORT);
		}
		else if(password.length()==0)
		{
			ToastUtil.show(getBaseContext(), "请设置您的密码", Toast.LENGTH_SHORT);
		}
		else if(telephoneEdit.getText().length()==0)
		{
			ToastUtil.show(getBaseContext(), "请填写您的联系电话",Toast.LENGTH_SHORT);
		}
		else if(companyEdit.getText().length()==0)
		{
			ToastUtil.show(getBaseContext(), "请填写您的单位名称", Toast.LENGTH_SHORT);
		}
		else if(addressEdit.getText().length()==0)
		{
			ToastUtil.show(getBaseContext(), "请填写您的通信地址", Toast.LENGTH_SHORT);
		}
		else if(professionEdit.getText().length()==0)
		{
			ToastUtil.show(getBaseContext(), "请选择您所属的行业", Toast.LENGTH_SHORT);
		}
		else
		{
			// Only the password is handed to the task; the other fields stay in their EditTexts on
			// this activity.
			new Thread(new Register2IndividualRegisterTask(this,password)).start();
		}
	}
	public @SuppressLint("HandlerLeak")
	Handler handler=new Register2IndividualHandler(this);
	
	
	protected void loginAfterRegister()
	{
		
		new Thread(new Register2IndividualLoginTask(this)).start();
		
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
			// Rows here have a fixed 40dp height. The text size goes through spToPx, so unlike a
			// dp size it follows the user's font scale, and it is passed as pixels to avoid
			// converting twice.
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppStorage.dipToPx(getBaseContext(), 40));
			params.topMargin=AppStorage.dipToPx(getBaseContext(), 10);
			for(int i=0;i<associations.length();i++)
			{
				JSONObject item=associations.getJSONObject(i);
				String teamName=item.getString("associationName");
				TextView ltext=new TextView(getBaseContext());
				ltext.setText(teamName);
				ltext.setTextColor(0xff333333);
				ltext.setGravity(Gravity.CENTER);
				ltext.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppStorage.spToPx(getBaseContext(), 15));
				ltext.setLayoutParams(params);
				teamList.addView(ltext);
			}
		}
		catch(JSONException ex)
		{
			ex.printStackTrace();
		}
	}
	@OnClick(R.id.back)
	public void onBackClick(View v)
	{
		finish();
	}
    @OnClick(R.id.chooseButton)
	public void onChooseClick(View v)
	{
    	// Each tap flips the flag: from the initial false, the first tap shows the list and the
    	// second hides it again.
    	listVisible=!listVisible;
    	updateListVisibility();
    	
	}
    boolean listVisible;
    final void updateListVisibility()
    {
    	if(listVisible)
    	{
    		listView.setVisibility(View.VISIBLE);
    	}
    	else
    	{
    		// GONE rather than INVISIBLE, so the hidden list takes up no layout space.
    		listView.setVisibility(View.GONE);
    	}
    }
    /**
     * Created once and never reassigned in this class, so any reference to it stays the same list.
     */
    protected List<Map<String,Object>> items=new ArrayList<Map<String,Object>>();
    private void loadTradeTypes()
    {
    	new Thread(new TradeTypeLoadTask(this)).start();
    }
    protected String chosenTradeTypeId;

    
}
