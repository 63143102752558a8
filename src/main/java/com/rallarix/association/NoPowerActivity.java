/*
 * Shows a "no permission" screen whose title comes from the "title" string extra, and the back
 * view simply finishes it.
 */
package com.rallarix.association;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * <pre>
 * 如果某个画面没有权限，则打开此画面
 * 画面由意图携带数据，显示的画面标题
 * request ：String title
 * </pre>
 */
public class NoPowerActivity extends Activity {

	
	@ViewInject(R.id.title)
	private TextView titleView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_power);
		// Injection comes after setContentView so that R.id.title can be found in the layout and
		// titleView gets bound.
		ViewUtils.inject(this);
		String title = getIntent().getStringExtra("title");
		titleView.setText(title);
	}
	
	@OnClick(R.id.back)
	public void onBackClick(View v) {
		finish();
	}
	
}
