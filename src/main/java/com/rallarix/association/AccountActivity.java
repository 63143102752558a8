/*
 * Shows the account settings screen. onCreate loads the layout and injects the annotated version
 * label. It reads the saved "isWifi" flag from the "data" preferences, then sets up the title bar,
 * looks up the rows, attaches one listener object per row and paints the switch. Each listener is
 * a separate class that receives this activity. setWifiState both repaints the switch and writes
 * the flag back, so the icon and the stored value change together.
 */
package com.rallarix.association;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class AccountActivity extends Activity{
	/**
	 * Starts from the stored "isWifi" preference, which reads as true when nothing has been stored
	 * yet.
	 */
	boolean wifiOn;
	ImageView wifiSwitch;
	@ViewInject(R.id.versionName) private TextView versionText;
	private View changePswItem;
	private View privacyItem;
	private View helpItem;
	private View updateItem;
	private TextView quitItem;
	boolean checkingUpdate=false;
	@SuppressLint("HandlerLeak")
	public Handler uiHandler=new AccountHandler(this);
	
	private void refreshWifiIcon() {
		setWifiState(wifiSwitch,wifiOn);
	}
	
	/**
	 * Returns the versionName from this app's package info. If the lookup throws, the stack trace
	 * is printed and "" is returned.
	 */
	private String getVersionName(Context context){  
		 String versionName="";  
		 PackageManager packageManager = context.getPackageManager();  
        try {  
        	versionName = packageManager.getPackageInfo(
        				context.getPackageName(), 0).versionName;  
            // TextUtils.isEmpty is true for null as well, so a missing versionName also comes back
            // as "".
            if (TextUtils.isEmpty(versionName)) return "";
        } catch (Exception e) {  
        	e.printStackTrace();  
        }  
        return versionName;  
    }
	
	private void bindListeners() {
		changePswItem.setOnClickListener(new AccountPasswordClickListener(this));
    	privacyItem.setOnClickListener(new AccountPrivacyClickListener(this));
    	helpItem.setOnClickListener(new AccountHelpClickListener(this));
    	wifiSwitch.setOnClickListener(new AccountWifiClickListener(this));
    	updateItem.setOnClickListener(new AccountUpdateClickListener(this));
    	quitItem.setOnClickListener(new AccountLogoutListener(this));
	}
	
	private void initViews() {
    	changePswItem = findViewById(R.id.changepsw);
    	privacyItem = findViewById(R.id.privacy);
    	helpItem = findViewById(R.id.help);
    	wifiSwitch = (ImageView)findViewById(R.id.wifi);
    	updateItem = findViewById(R.id.update);
    	quitItem = (TextView)findViewById(R.id.quit);
		// versionText comes from ViewUtils.inject rather than findViewById, so initViews must run
		// after injection in onCreate.
		versionText.setText("当前版本："+getVersionName(this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account);
		ViewUtils.inject(this);
		// Must be read before refreshWifiIcon, because that call writes this value back to the
		// same key.
		wifiOn=this.getSharedPreferences("data", Activity.MODE_PRIVATE).getBoolean("isWifi", true);
		initTitleBar();
		initViews();
		bindListeners();
		refreshWifiIcon();
	}
	
	/**
	 * commit writes synchronously on the calling thread. The flag is stored on every call,
	 * including at start-up, when it just rewrites the value that was read.
	 */
	final void setWifiState(ImageView image,boolean wifiOn) {
		if(wifiOn)
			image.setBackgroundResource(R.drawable.on);
		else
			image.setBackgroundResource(R.drawable.off);
		SharedPreferences.Editor edit=this.getSharedPreferences("data", Activity.MODE_PRIVATE).edit();
		edit.putBoolean("isWifi", wifiOn);
		edit.commit();
	}
	
	private void initTitleBar() {
		TextView titleTxt=((TextView)this.findViewById(R.id.title));
		titleTxt.setText(R.string.set_account);
		TextView backBtn=(TextView)this.findViewById(R.id.back);
		backBtn.setOnClickListener(new AccountFinishClickListener(this));
	}
}
