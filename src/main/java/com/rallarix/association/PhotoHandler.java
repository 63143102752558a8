/*
 * Handles results from the photo list and delete tasks: 400 shows msg.obj as a short toast, 200
 * refreshes the grid adapter, and other codes are ignored.
 */
package com.rallarix.association;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.rallarix.association.util.ToastUtil;

class PhotoHandler extends Handler {
	
	final PhotoActivity activity;
	
	PhotoHandler(PhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 400) {
			ToastUtil.show(this.activity.getBaseContext(), msg.obj.toString(), Toast.LENGTH_SHORT);
		}
		else if (msg.what == 200) {
			this.activity.adapter.notifyDataSetChanged();
		}
	}
}
