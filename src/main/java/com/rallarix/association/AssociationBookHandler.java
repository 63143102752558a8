package com.rallarix.association;

import android.os.Handler;
import android.os.Message;

class AssociationBookHandler extends Handler {

	final AssociationBookActivity activity;

	AssociationBookHandler(AssociationBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Only what=200 has an effect, rebuilding the list from members. 400 and every other code
		// are ignored.
		if (msg.what != 400) {// 正常
			if (msg.what == 200) {
				activity.populateList();
			}
		}
	}

}
