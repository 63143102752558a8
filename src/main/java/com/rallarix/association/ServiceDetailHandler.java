/*
 * Fills the detail screen once data loads and updates it after user actions. Codes 3, 4 and 5
 * render three kinds of entry from activity.detail using different keys, and each then loads
 * comment page 1. Code 200 shows the loaded comments and favorite state, 300 follows a posted
 * comment, 500 a saved favorite, 1 the like state, and 0 toasts obj. Every message passes through
 * both the switch and the if chain below, but their codes don't overlap.
 */
package com.rallarix.association;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ToastUtil;

//加载进入服务详情页数据
class ServiceDetailHandler extends Handler {
	final ServiceDetailActivity activity;
	
	ServiceDetailHandler(ServiceDetailActivity ctx) {
		this.activity = ctx;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			ToastUtil.show(activity.getApplicationContext(), msg.obj + "", Toast.LENGTH_SHORT);
			break;
		case 3:
			showServiceInfo(activity.detail.get("serviceMessager").toString(), activity.detail
					.get("time").toString(),
					activity.detail.get("serviceName").toString(),
					activity.detail.get("head").toString(),
					activity.detail.get("serviceContent").toString());
			activity.checkText.setVisibility(View.VISIBLE);
			// Among the three entry kinds, only this one shows the reviewing association's name.
			activity.checkText.setText("由 "
					+ activity.detail.get("assocName").toString() + " 审核");
			activity.addHeaderText(activity.detail.get("serviceContent")
					.toString());
			activity.loadPage(1);
			break;
		case 4:
			// Entries whose isVote is "1" hide the comment area, but the header text and page load
			// below still run.
			if (activity.detail.get("isVote").toString().equals("1")) {
				// isVote 为 1 时隐藏布局和列表
				activity.linearLayout.setVisibility(View.GONE);
				activity.listView.setVisibility(View.GONE);
			}

			// Same layout as code 3, filled from the trend keys assocName, addTime,
			// trendTitleName, headThumb and content.
			showServiceInfo(activity.detail.get("assocName").toString(), activity.detail.get(
					"addTime").toString(),
					activity.detail.get("trendTitleName").toString(), activity.detail.get(
							"headThumb").toString(), activity.detail.get("content")
							.toString());
			activity.addHeaderText(activity.detail.get("content")
					.toString());
			activity.loadPage(1);
			break;
		case 5:
			if (activity.detail.get("isVote").toString().equals("1")) {
				// isVote 为 1 时隐藏布局和列表
				activity.linearLayout.setVisibility(View.GONE);
				activity.listView.setVisibility(View.GONE);
			}

			// Resource entries differ from code 4 only in the title and picture keys, resourceName
			// and assocHead.
			showServiceInfo(activity.detail.get("assocName").toString(), activity.detail.get(
					"addTime").toString(),
					activity.detail.get("resourceName").toString(), activity.detail
							.get("assocHead").toString(), activity.detail.get("content")
							.toString());
			activity.addHeaderText(activity.detail.get("content")
					.toString());
			activity.loadPage(1);
			break;
		default:
			break;
		}

		if (msg.what == 200) {
			// A favoriteStatus of 0 shows the item as already collected, styled as in code 500:
			// green icon and text, and the button disabled so it takes no further clicks.
			if (activity.favoriteStatus == 0) {
				Drawable drawable;
				drawable = activity.getResources().getDrawable(
						R.drawable.coll2);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
						.getMinimumHeight());
				activity.collectTv.setCompoundDrawables(null, drawable, null, null);
				activity.collectTv.setEnabled(false);
				activity.collectTv.setTextColor(Color.parseColor("#0ec0a1"));
			}
			// The first result builds the adapter; later ones only swap in the new comment list
			// and make the list visible again.
			if (activity.adapter == null) {
				bindAdapter();
			} else {
				activity.listView.setVisibility(View.VISIBLE);
				activity.contentText.setVisibility(View.GONE);
				activity.adapter.setItems(activity.comments);
			}
		} else if (msg.what == 300) {// 表示留言成功
			// Reloading from page 1 refreshes the comments, and the input box is cleared for the
			// next entry.
			activity.loadPage(1);
			activity.commentEdit.setText("");

			// 软键盘隐藏
			InputMethodManager inputManager = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(activity.commentEdit, InputMethodManager.SHOW_FORCED);
			inputManager.hideSoftInputFromWindow(activity.commentEdit.getWindowToken(), 0);
		} else if (msg.what == 500) {// 表示收藏成功
			Drawable drawable;
			drawable = activity.getResources().getDrawable(R.drawable.coll2);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
					.getMinimumHeight());
			activity.collectTv.setCompoundDrawables(null, drawable, null, null);
			activity.collectTv.setTextColor(Color.parseColor("#0ec0a1"));
			activity.collectTv.setEnabled(false);
		} else if (msg.what == 1) {// 表示点赞的状态
			// arg1 of 0 means liked and shows the green like2 icon, while any other value shows
			// the grey like0. Both put the count from obj in the label, e.g. obj 12 gives "赞(12)".
			if (msg.arg1 == 0) {
				Drawable drawable = activity.getResources().getDrawable(
						R.drawable.like2);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
						.getMinimumHeight());
				activity.likeText.setCompoundDrawables(null, drawable, null, null);
				activity.likeText.setText("赞(" + msg.obj.toString() + ")");
				activity.likeText.setTextColor(Color.parseColor("#0ec0a1"));
				activity.likeText.setGravity(Gravity.CENTER_HORIZONTAL);
			} else {
				Drawable drawable = activity.getResources().getDrawable(
						R.drawable.like0);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
						.getMinimumHeight());
				activity.likeText.setCompoundDrawables(null, drawable, null, null);
				activity.likeText.setText("赞(" + msg.obj.toString() + ")");
				activity.likeText.setTextColor(Color.parseColor("#999999"));
				activity.likeText.setGravity(Gravity.CENTER_HORIZONTAL);
			}
		}
	}


	private void showServiceInfo(String name, String time, String title, String head,
			String content) {
		activity.nameText.setText(name);
		activity.timeText.setText(UserSession.getInstance().timeAgo(time));
		activity.titleText.setText(title);
		activity.contentText.setTextSize(14);
		// Newlines become <br/> before Html.fromHtml so that line breaks survive the HTML parse,
		// and toString then keeps plain text only, e.g. "a\nb<b>c</b>" shows as "a", a line break,
		// then "bc".
		String text = Html.fromHtml(content.replace("\n", "<br/>")).toString();
		activity.contentText.setText(text);
		activity.bitmapUtils.display(activity.picView, head);
		activity.picUrl = head;
	}
	
	private void bindAdapter() {
		activity.adapter = activity.new CommentAdapter(activity, activity.comments);
		activity.listView.setAdapter(activity.adapter);
		if (activity.comments.size() == 0) {
			// 评论为空的时候,评论列表隐藏,文字显示
			activity.listView.setVisibility(View.GONE);
			activity.contentText.setVisibility(View.VISIBLE);
		}
	}
}
