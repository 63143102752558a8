/*
 * Handles avatar-upload result codes and shows a short toast for each one. On code 2 it stores the
 * returned thumbnail address in the user session and shows that image in the main screen's avatar
 * view.
 */
package com.rallarix.association;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.rallarix.association.util.ToastUtil;
import com.rallarix.association.custom.UserSession;
import com.lidroid.xutils.BitmapUtils;

class AvatarUploadHandler extends Handler {
	final MainActivity activity;

	AvatarUploadHandler(MainActivity activity) {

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
			// msg.obj must be non-null for code 2, because its string form becomes the session's
			// headThumb before the image is loaded from it.
			UserSession.getInstance().headThumb = msg.obj.toString();
			BitmapUtils utils = new BitmapUtils(activity.getBaseContext());
			utils.display(activity.avatarView,
					UserSession.getInstance().headThumb);
			break;
		case 1000:
			ToastUtil.show(activity, "头像上传失败，请稍后再试", Toast.LENGTH_SHORT);
		default:
			break;
		}
	}
}
