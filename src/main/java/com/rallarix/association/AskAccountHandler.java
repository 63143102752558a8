/*
 * Applies the results of the ask-account screen's background requests to its views. After a
 * successful reply it clears the input, dismisses the keyboard and reloads page 1. Page 1 rebuilds
 * the message list and adapter, and later pages are appended to the existing items. It reads and
 * writes AskAccountActivity's replyEdit, items, listAdapter, listView, currentPage, totalCount and
 * itemCount.
 */
package com.rallarix.association;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.rallarix.association.adapter.ChatAdapter;
import com.rallarix.association.util.ToastUtil;
import com.rallarix.association.util.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs on the UI thread. what=0 carries the reply response and what=1 carries one page of the
 * list, both as raw JSON strings in obj; what=400 carries the text of a failed request.
 */
class AskAccountHandler extends Handler {

	final AskAccountActivity activity;

	AskAccountHandler(AskAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0: // 回复消息结果
			try {
				String getResult = (String) msg.obj;
				JSONObject obj = new JSONObject(getResult);
				int status = obj.getInt("status");
				final String message = obj.getString("message");
				if (status != 0) {
					ToastUtil.show(activity.getBaseContext(), message, Toast.LENGTH_SHORT);
					// A refused reply leaves the typed text and the list unchanged.
					return;
				}
				activity.replyEdit.setText("");// 清空输入框
				InputMethodManager m = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				m.showSoftInput(activity.replyEdit,
						InputMethodManager.SHOW_FORCED); // 强制显示键盘
				m.hideSoftInputFromWindow(
						activity.replyEdit.getWindowToken(), 0); // 强制隐藏键盘
				// Resetting currentPage to 1 before loadPage makes the what=1 reply take the
				// first-page branch, so the list is rebuilt and the new reply appears.
				activity.currentPage = 1;
				activity.loadPage(activity.currentPage);// 重新加载第一页
			} catch (JSONException e) {
				ToastUtil.show(activity.getBaseContext(),"系统正忙，请稍后再试",
						Toast.LENGTH_SHORT);
			}
			break;
		case 1: // 问答列表结果
			try {
				String getResult = (String) msg.obj;
				JSONObject obj = new JSONObject(getResult);
				int status = obj.getInt("status");
				final String message = obj.getString("message");
				if (status != 0) {
					ToastUtil.show(activity.getBaseContext(), message,
							Toast.LENGTH_SHORT);
					return;
				}
				String result = obj.getString("result");
				JSONObject rowobject = new JSONObject(result);
				activity.totalCount = (rowobject.getInt("total"));
				String rowsobject = rowobject.getString("rows");
				final ApiClient apiClient = new ApiClient();
				if (activity.currentPage == 1) {
					activity.items.clear();
					// The old list is emptied and then replaced by a freshly parsed list, and a
					// new ChatAdapter is built over that list.
					activity.items = apiClient.parseList(rowsobject,
							"id", "content", "addtime", "type");
					activity.listAdapter = new ChatAdapter(activity,
							activity.items, activity.selfAvatar,
							activity.assocPicUrl);
					activity.listView.setAdapter(activity.listAdapter);
					// Selecting the position equal to the row count scrolls the list to its last
					// row.
					activity.listView.setSelection(activity.listAdapter.getCount());
				} else {
					activity.items.addAll(apiClient.parseList(rowsobject, "id", "content",
									"addtime", "type"));
					activity.listAdapter.notifyDataSetChanged();
					// The scroll target is the row count minus itemCount. For example, with 120
					// rows and itemCount 100 it selects row 20.
					activity.listView.setSelection(activity.listAdapter.getCount()
							- activity.itemCount);
				}
			} catch (JSONException e) {
				System.err.println(e);
				ToastUtil.show(activity.getBaseContext(), "系统正忙，请稍后再试", Toast.LENGTH_SHORT);
			}
			break;
		case 400: // 请求失败
			// A what=400 message needs a non-null obj, because its text is shown through toString.
			ToastUtil.show(activity.getBaseContext(), msg.obj.toString(), Toast.LENGTH_SHORT);
			break;
		default:
			break;
		}
	}
}
