package com.rallarix.association;

import android.os.Handler;
import android.os.Message;

import com.rallarix.association.util.ToastUtil;

class ModifyDescHandler extends Handler {
	final ModifyDescActivity activity;

	ModifyDescHandler(ModifyDescActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 400) {
			ToastUtil.show(activity.getBaseContext(), msg.obj.toString(), 0);
		} else if (msg.what == 200) {
			ToastUtil.show(activity.getBaseContext(), "修改成功", 0);
			activity.intent.putExtra("contentnew", activity.content);
			activity.setResult(5, activity.intent);
			activity.finish();
		}
	}
}
