/*
 * Main-thread handler for the card description edit. Code 400 toasts msg.obj. Code 200 shows a
 * toast, returns the new content as extra "contentnew" under result code 5, and closes the screen.
 */
package com.rallarix.association;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.rallarix.association.util.ToastUtil;

class ModifyDescHandler extends Handler {
	final ModifyDescActivity activity;

	ModifyDescHandler(ModifyDescActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 400) {
			ToastUtil.show(activity.getBaseContext(), msg.obj.toString(), Toast.LENGTH_SHORT);
		} else if (msg.what == 200) {
			ToastUtil.show(activity.getBaseContext(), "修改成功", Toast.LENGTH_SHORT);
			// The result must be set before finish() for the calling screen to receive it.
			activity.intent.putExtra("contentnew", activity.content);
			activity.setResult(5, activity.intent);
			activity.finish();
		}
	}
}
