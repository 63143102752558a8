/*
 * Turns avatar upload results from uiHandler into UI updates: 1 and 1000 show failure toasts, and
 * 2 stores the returned thumbnail in the session and the activity, then shows it again.
 */
package com.rallarix.association;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ToastUtil;
import com.lidroid.xutils.BitmapUtils;

class MyCardAvatarUploadHandler extends Handler {

	final MyCardActivity activity;
	
	MyCardAvatarUploadHandler(MyCardActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ToastUtil.show(activity, "上传失败，请稍后再试", Toast.LENGTH_SHORT);
				break;
			case 2:
				ToastUtil.show(activity, "上传成功", Toast.LENGTH_SHORT);
				// msg.obj must hold the new thumbnail, or toString throws here.
				UserSession.getInstance().headThumb = msg.obj.toString();
				activity.headPicUrl = msg.obj.toString();
				// 刷新头像
				BitmapUtils bitmapUtils = new BitmapUtils(activity.getBaseContext());
				// The image comes from UserSession's headThumb, not from savedPicFile.
				bitmapUtils.display(activity.headPicView, UserSession.getInstance().headThumb);
				break;
			case 1000:
				ToastUtil.show(activity, "头像上传失败，请稍后再试", Toast.LENGTH_SHORT);
				break;
		}
	}
}
