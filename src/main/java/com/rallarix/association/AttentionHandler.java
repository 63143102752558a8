package com.rallarix.association;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.rallarix.association.util.ToastUtil;

class AttentionHandler extends Handler {
	
	final AttentionActivity activity;
	
	AttentionHandler(AttentionActivity activity) {
		this.activity = activity;
	}

	/**
	 * 200 shows the freshly loaded list, 300 only refreshes the adapter, and 400 shows its text, if any.
	 */
	public void handleMessage(Message message) {
		if (message.what == 400) { // failure
			if (message.obj != null)
				ToastUtil.show(activity, message.obj.toString(), Toast.LENGTH_SHORT);
		} else if (message.what == 200) {
			activity.showList();
		}else if (message.what == 300) {			
			activity.refreshAdapter();			
		}
	}
}
