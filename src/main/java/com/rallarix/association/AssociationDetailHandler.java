/*
 * Updates AssociationDetailActivity's views on the UI thread as its background requests report
 * back. Follow changes also patch the shared association list kept in UserSession, so that the
 * list screen agrees with this one. Code 700 opens applyDialog showing admissionNotice, and codes
 * 1 and 800 close it.
 */
package com.rallarix.association;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.rallarix.association.adapter.AssociationListAdapter;
import com.rallarix.association.util.ToastUtil;
import com.rallarix.association.custom.UserSession;

import java.util.List;
import java.util.Map;

/**
 * UI-thread dispatcher for AssociationDetailActivity. The codes are: 1 join or its notice refused,
 * 200 detail loaded, 600 and 601 follow changed, 700 notice ready, 800 application sent. 400 and
 * 500 do nothing.
 */
class AssociationDetailHandler extends Handler {

	final AssociationDetailActivity activity;

	AssociationDetailHandler(AssociationDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 400) {// 正常
			if (msg.what == 1) {// 申请入会失败
				ToastUtil.show(activity, msg.obj + "", Toast.LENGTH_SHORT);
				// Code 1 cancels applyDialog for either kind of refusal, after the server message
				// has been shown.
				activity.applyDialog.cancel();
			} else if (msg.what == 200) {// 加载结束
				activity.bindDetail();
			} else if (msg.what == 500) {

			} else if (msg.what == 600) {
				Toast toast = Toast.makeText(activity, "关注成功",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				activity.attentionButton.setText("已关注");
				activity.attentionButton.setVisibility(View.VISIBLE);
				activity.applyButton.setVisibility(View.VISIBLE);
				// The following flag records the new follow state. Codes 600 and 601 set it to
				// true and false respectively.
				activity.following = true;

				// Patches the row whose id is assocId in the shared list in UserSession so the list
				// screen shows "relationship" 1. This is skipped when no adapter is registered.
				AssociationListAdapter adapter = (AssociationListAdapter) UserSession
						.getInstance().associationAdapter;
				if (adapter != null) {
					@SuppressWarnings("unchecked")
					List<Map<String, String>> list = (List<Map<String, String>>) UserSession
							.getInstance().associationList;
					// Each row whose "id" string equals assocId gets its "relationship" set, and
					// notifyDataSetChanged then redraws the list.
					for (Map<String, String> map : list)
						if (activity.assocId.equals(map.get("id")))
							map.put("relationship", "1");
					adapter.notifyDataSetChanged();
				}
			} else if (msg.what == 601) {
				Toast toast = Toast.makeText(activity, "取消关注成功",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				activity.attentionButton.setText("＋关注");
				activity.attentionButton.setVisibility(View.VISIBLE);
				// Follow and unfollow both leave the follow and apply buttons visible.
				activity.applyButton.setVisibility(View.VISIBLE);
				activity.following = false;

				AssociationListAdapter adapter = (AssociationListAdapter) UserSession
						.getInstance().associationAdapter;
				if (adapter != null) {
					@SuppressWarnings("unchecked")
					List<Map<String, String>> list = (List<Map<String, String>>) UserSession
							.getInstance().associationList;
					for (Map<String, String> map : list)
						if (activity.assocId.equals(map.get("id")))
							map.put("relationship", "0");
					adapter.notifyDataSetChanged();
				}
			} else if (msg.what == 700) {
				// 显示陈述入会理由对话框
				activity.applyDialog.show();
				Window window = activity.applyDialog.getWindow();
				// Clearing FLAG_ALT_FOCUSABLE_IM lets a text field inside the dialog receive the
				// soft keyboard.
				window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				window.setContentView(R.layout.association_apply);
				window.setGravity(Gravity.BOTTOM);
				TextView textContent = (TextView) window
						.findViewById(R.id.association_apply_content);
				textContent.setText(activity.admissionNotice);
				// bindApplyDialog is given the window only after association_apply has been set as
				// its content, so the window already holds that layout.
				activity.bindApplyDialog(window);
			} else if (msg.what == 800) {
				// Code 800 means the application was accepted for review. The dialog closes and a
				// long toast is shown.
				activity.applyDialog.cancel();
				ToastUtil.show(activity, "请等待审核", Toast.LENGTH_LONG);
			}
		}
	}

}
