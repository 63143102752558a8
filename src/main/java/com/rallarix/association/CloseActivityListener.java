/*
 * Click listener that finishes the team chooser activity on any click, without setting a result
 * first.
 */
package com.rallarix.association;

import android.view.View;

class CloseActivityListener implements View.OnClickListener {

	final MyTeamChooseActivity activity;
	
	CloseActivityListener(MyTeamChooseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		this.activity.finish();
	}
}
