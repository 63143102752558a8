/*
 * Lets the user pick one of three privacy options, each marked with a checkbox image. The first
 * mark comes from the permission in UserSession. Each click on an option row moves the mark,
 * stores the index in selected, and starts PermissionUpdateTask with that index on a new thread.
 * The index is 0 for the all row, 1 for none and 2 for team.
 */
package com.rallarix.association;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallarix.association.custom.UserSession;

public class PrivacyActivity extends Activity implements View.OnClickListener {

	private View allView;

	private View noneView;

	private View teamView;

	private ImageView allChoice;

	private ImageView noneChoice;

	private ImageView teamChoice;

	/**
	 * The index of the last option clicked, which starts at 0 until a row is clicked.
	 */
	int selected;
	
	public Handler handler = new PrivacyHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy);
		initTitle();
		bindViews();

	}

	private void bindViews() {

		allView = findViewById(R.id.all);
		noneView = findViewById(R.id.none);
		teamView = findViewById(R.id.team);

		allChoice = (ImageView) findViewById(R.id.choose1);
		noneChoice = (ImageView) findViewById(R.id.choose2);
		teamChoice = (ImageView) findViewById(R.id.choose3);

		// The initial checkmark comes from the session's permission.
		updateChoice(UserSession.getInstance().permission);

		allView.setOnClickListener(this);
		noneView.setOnClickListener(this);
		teamView.setOnClickListener(this);
	}

	private void updateChoice(int selected) {
		// All three boxes are cleared first, so exactly one shows box_yes afterwards.
		allChoice.setBackgroundResource(R.drawable.box_no);
		noneChoice.setBackgroundResource(R.drawable.box_no);
		teamChoice.setBackgroundResource(R.drawable.box_no);
		// Any value other than 0 or 1 marks the team box, so a session permission of 5 shows team
		// as chosen.
		if (selected == 0) {

			allChoice.setBackgroundResource(R.drawable.box_yes);

		} else if (selected == 1) {
			noneChoice.setBackgroundResource(R.drawable.box_yes);
		} else {
			teamChoice.setBackgroundResource(R.drawable.box_yes);
		}
	}

	private void initTitle() {
		TextView tv = (TextView) findViewById(R.id.title);
		tv.setText("隐私设置");
		findViewById(R.id.back).setOnClickListener(new PrivacyCloseListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.all:
			updateChoice(0);
			this.selected = 0;
			break;
		case R.id.none:
			updateChoice(1);
			this.selected = 1;
			break;
		case R.id.team:
			updateChoice(2);
			this.selected = 2;
			break;
		default:
			break;
		}
		// The setting is sent on every click, even when the row clicked is already the chosen one,
		// and each click starts its own thread.
		saveSetting(selected);
	}

	private void saveSetting(int selectedIndex) {
		Thread thread = new Thread(new PermissionUpdateTask(this, selectedIndex));
		thread.start();
	}
}
