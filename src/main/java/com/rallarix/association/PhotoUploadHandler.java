/*
 * Reacts to company picture upload results: 1 and 1000 show failure toasts, and 2 confirms, marks
 * the activity changed and reloads the list from the first page.
 */
package com.rallarix.association;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.rallarix.association.util.ToastUtil;

class PhotoUploadHandler extends Handler {
	
	final PhotoActivity activity;
	
	PhotoUploadHandler(PhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			ToastUtil.show(this.activity, "上传失败，请稍后再试", Toast.LENGTH_SHORT);
			break;
		case 2:
			ToastUtil.show(this.activity, "上传成功", Toast.LENGTH_SHORT);
			this.activity.changed = 1;
			// position is reset before loadPictures(1) because LoadPhotoListTask reads position
			// and clears the list only when it is 1.
			this.activity.position = 1;
			this.activity.loadPictures(1);
			break;
		case 1000:
			ToastUtil.show(this.activity, "头像上传失败，请稍后再试", Toast.LENGTH_SHORT);
			break;
		}
	}
}
