/*
 * On 200 this calls setAdapter so the screen shows the page SearchMoreTask stored, and a 400
 * changes nothing.
 */
package com.rallarix.association;

import android.os.Handler;
import android.os.Message;

class SearchMoreHandler extends Handler {

	final AssociationSearchMoreActivity activity;
	
	SearchMoreHandler(AssociationSearchMoreActivity activity) {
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
