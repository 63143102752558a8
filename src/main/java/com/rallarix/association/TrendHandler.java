/*
 * On 200 this calls setAdapter so AssociationTrendActivity shows the list TrendTask stored; 400 is
 * received and ignored.
 */
package com.rallarix.association;

import android.os.Handler;
import android.os.Message;

class TrendHandler extends Handler {

	final AssociationTrendActivity activity;
	
	TrendHandler(AssociationTrendActivity activity) {
		this.activity = activity;
	}
	
	public void handleMessage(Message message) {
		if (message.what == 400) {
			; // failure
		} else if (message.what == 200) {
			activity.setAdapter();
		}
	}

}
