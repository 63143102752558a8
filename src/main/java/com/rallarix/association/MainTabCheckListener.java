/*
 * Maps the main screen's three tab radio buttons to tab indexes 0, 1 and 2 of the activity's
 * TabHost; any other checked id leaves the current tab unchanged.
 */
package com.rallarix.association;

import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

class MainTabCheckListener implements OnCheckedChangeListener {
	final MainActivity activity;

	MainTabCheckListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.tab_rb_1:
			activity.tabHost.setCurrentTab(0);
			break;

		case R.id.tab_rb_2:
			activity.tabHost.setCurrentTab(1);
			break;

		case R.id.tab_rb_3:
			activity.tabHost.setCurrentTab(2);
			break;

		default:
			break;
		}
	}
}
