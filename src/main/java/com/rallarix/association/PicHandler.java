/*
 * Closes PicActivity after each known upload result: 0 finishes with no toast, 1 and 1000 show a
 * failure toast first, and 2 shows success and stores msg.obj as the session's headThumb. Unknown
 * codes leave the activity open.
 */
package com.rallarix.association;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ToastUtil;

class PicHandler extends Handler {
	
	final PicActivity activity;
	
	PicHandler(PicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			this.activity.finish();
			break;
		case 1:
			ToastUtil.show(this.activity, "上传失败，请稍后再试", Toast.LENGTH_SHORT);
			this.activity.finish();
			break;
		case 2:
			ToastUtil.show(this.activity, "上传成功", Toast.LENGTH_SHORT);
			UserSession.getInstance().headThumb = msg.obj.toString();
			this.activity.finish();
			break;
		case 1000:
			ToastUtil.show(this.activity, "头像上传失败，请稍后再试", Toast.LENGTH_SHORT);
			this.activity.finish();
			break;
		}
	}
}
