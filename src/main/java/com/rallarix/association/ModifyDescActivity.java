/*
 * Edits a card's description. onCreate fills the text box from the "content" extra and keeps
 * "cardid"; the confirm click copies the text into content and starts a ModifyDescTask on a new
 * thread, passing this activity. The handler is a ModifyDescHandler built around this same
 * activity.
 */
package com.rallarix.association;

import android.app.Activity;
import android.content.Intent;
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

public class ModifyDescActivity extends Activity {

	Intent intent;
	
	String content;
	String cardId;
	
	public Handler handler = new ModifyDescHandler(this);

	@ViewInject(R.id.title)
	private TextView titleView;

	@ViewInject(R.id.content)
	private EditText contentInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_desc);
		ViewUtils.inject(this);
		
		intent = getIntent();
		// The starting intent must carry extras; MyCardActivity.onDescClick sends both "content"
		// and "cardid".
		Bundle extras = intent.getExtras();
		String c = extras.getString("content");
		cardId = extras.getString("cardid");
		contentInput.setText(c);
		titleView.setText("添加或编辑简介");
	}
	
	//返回
	@OnClick(R.id.goback_layout2)
	public void onBackClick(View v) {
		finish();
	}
	
	@OnClick(R.id.complete)
	public void onOkClick(View v){
		content = contentInput.getText().toString();
		// Only empty text is refused; text made only of spaces still passes.
		if (content.length() == 0) {
			ToastUtil.show(getBaseContext(), "请输入内容", Toast.LENGTH_SHORT);
			return;
		}
		new Thread( new ModifyDescTask(this)).start();
	}	
}
