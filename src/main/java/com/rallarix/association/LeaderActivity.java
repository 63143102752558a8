package com.rallarix.association;

import android.app.Activity;
import android.os.Bundle;

/** The guide shown on the first run; its enter button leads to the login screen. */
public class LeaderActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leader);
		findViewById(R.id.enter).setOnClickListener(new LeaderEnterClickListener(this));
	}
}
