/*
 * On 200 this calls setAdapter so the screen shows the data SearchTask stored; 400 is received and
 * ignored.
 */
package com.rallarix.association;

import android.os.Handler;
import android.os.Message;

class SearchHandler extends Handler {
	
	final AssociationSearchActivity activity;
	
	SearchHandler(AssociationSearchActivity activity) {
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
