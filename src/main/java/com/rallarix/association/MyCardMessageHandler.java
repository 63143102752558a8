/*
 * Main-thread dispatcher for MyCardActivity's loads. Code 400 toasts msg.obj, and 200 binds the
 * card and starts loading pictures and products. Code 201 refreshes the photo area, 202 updates
 * the attention label, and 1 parses a raw product response.
 */
package com.rallarix.association;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.rallarix.association.util.ToastUtil;

import org.json.JSONException;

class MyCardMessageHandler extends Handler {
	final MyCardActivity activity;

	MyCardMessageHandler(MyCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 400) {
			ToastUtil.show(activity.getBaseContext(), msg.obj.toString(), Toast.LENGTH_SHORT);
		} else if (msg.what == 200) {
			activity.bindCard();
			activity.loadPictures();
			activity.loadProducts();
		} else if (msg.what == 201) {
			activity.photoLayout.setVisibility(activity.pictures.size() > 0 ? View.VISIBLE : View.GONE);
			activity.pictureAdapter.notifyDataSetChanged();
		} else if (msg.what == 202) {
			// Attention statuses 2 and 3 show the followed label; every other value shows the
			// not-followed label.
			if (activity.attentionStatus == 2 || activity.attentionStatus == 3) {
				activity.attentionView.setText("已关注");
			} else {
				activity.attentionView.setText("未关注");
			}
		} else if (msg.what == 1) {
			String response = msg.obj.toString();
			try {
				activity.parseProducts(response);
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.show(activity.getBaseContext(), "系统繁忙，请稍后再试", Toast.LENGTH_SHORT);
			}
		}
	}
}
