/*
 * On message 10 from LoadAssociationListTask it builds the grid when chooseMode is 1, otherwise
 * refreshes the existing adapter; other messages, including 400, are ignored.
 */
package com.rallarix.association;

import android.os.Handler;
import android.os.Message;

class MyTeamChooseHandler extends Handler {

	final MyTeamChooseActivity activity;
	
	MyTeamChooseHandler(MyTeamChooseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 10) {
			if (activity.chooseMode == 1) {
				activity.initGrid();
			}
			else {
				activity.adapter.notifyDataSetChanged();
			}
		}
	}
}
