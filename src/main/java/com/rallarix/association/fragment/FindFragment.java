/*
 * Shows a discovery stream in a list and handles the actions its rows raise. Each network call
 * runs on a new background thread through ApiClient and reports back by posting codes to the one
 * main-thread handler, which also receives the taps that FindAdapter forwards. The handler is the
 * only place that builds the adapter or edits rows of listStream, and it chains work: a like runs
 * addLike, then loadLikeCount, then a reload of page 1. onCreateView must have set listview before
 * the load started in onStart reaches the handler.
 */
package com.rallarix.association.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallarix.association.custom.UserSession;
import com.rallarix.association.AssociationDetailActivity;
import com.rallarix.association.MyCardActivity;
import com.rallarix.association.R;
import com.rallarix.association.ServiceDetailActivity;
import com.rallarix.association.adapter.FindAdapter;
import com.rallarix.association.util.ApiClient;
import com.rallarix.association.util.ToastUtil;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Values -1 to 8 are the message codes the handler below dispatches on; FindAdapter is handed the
 * same handler. Codes 200 and 400 used for loading never collide with them.
 */
public class FindFragment extends Fragment implements OnScrollListener {
	/**
	 * OK carries its toast text in obj and the index of the row to drop in arg1.
	 */
	public static final int OK = 0; // 名片交换成功
	public static final int ERR = -1;
	/**
	 * ACCEPT and OVER_LOOK arrive with the exchange id in obj and the row index in arg1; the
	 * handler turns them into approve type "0" or "3".
	 */
	public static final int ACCEPT = 1; // 接受名片交换
	public static final int OVER_LOOK = 2; // 忽略名片交换
	public static final int LOOK = 3;
	/**
	 * INFO and ADD_LIKE carry their arguments in the message Bundle rather than in obj or arg1.
	 */
	public static final int INFO = 4;
	public static final int ADD_LIKE = 5;
	public static final int CLICK_LIKE = 6; // 已经按赞
	public static final int ALL_LIKE = 7;
	public static final int NEW_DATA = 8;
	int start = 1;
	FindAdapter adapter;
	ListView listview;
	private int scrolledX;
	private int scrolledY;
	private Object currentMenuInfo;
	private String addTime;
	private int visibleLastIndex;
	private int visibleItemCount;
	List<Map<String, Object>> listStream;
	/**
	 * Index of the first visible row, taken when scrolling goes idle and restored each time the
	 * adapter is rebuilt.
	 */
	int savedPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater
				.inflate(R.layout.activity_find, container, false);
		// Both setup calls run before the view is returned, so listview exists by the time
		// onStart's load reaches the handler.
		initTitle(view);
		initView(view);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reloads page 1 every time the fragment starts, so returning from a detail screen
		// refreshes the stream, from its first row.
		savedPosition = 0;
		getStream(1);
	}

	private void initView(View view) {
		listview = (ListView) view.findViewById(R.id.findlistview);
		listview.setOnScrollListener(this);
		TextView service_bt = (TextView) view.findViewById(R.id.service_bt);
		service_bt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hands navigation to the main activity, switching it to tab 3.
				UserSession.getInstance().mainActivity.switchTab(3);
			}
		});
	}

	private void initTitle(View view) {

		ImageView menuIcon = (ImageView) view.findViewById(R.id.user);
		menuIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UserSession.getInstance().mainActivity.toggleMenu();
			}
		});
	}

	/**
	 * Sends the approve request for one card exchange; the handler passes type "0" to accept and
	 * "3" to ignore, and where is the list row to remove on success.
	 */
	final void acceptOrOver(final String changeId, final String type,
			final int where) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				ApiClient client = new ApiClient();
				try {
					String result = client
							.request("/businesscard/cardchangeapprove", "changeId",
									changeId, "userToken",
									UserSession.getInstance().userToken,"type",type);
					JSONObject json = new JSONObject(result);
					if (json.getInt("status") != 0) {
						Message message = new Message();
						message.what = ERR;
						message.obj = json.getString("message");
						handler.sendMessage(message);
					} else {
						Message message = new Message();
						message.what = OK;
						message.arg1 = where;
						// Any type other than "0" gets the ignore text, so "3" reports that the
						// request was ignored.
						if (type.equals("0")) {
							message.obj = "名片交换成功";
						} else {
							message.obj = "您已经忽略了本次请求";
						}

						// The handler removes the row when OK arrives, just before it notifies the
						// adapter, so the list changes on the main thread only.
						handler.sendMessage(message);
					}

				} catch (Exception e) {
					// Network and JSON failures alike become one ERR toast with a generic busy
					// message.
					handler.obtainMessage(ERR, "系统繁忙，请稍后再试").sendToTarget();
					e.printStackTrace();
				}
			}

		});
		thread.start();
	}

	/**
	 * Loads one page of the stream with a fixed addTime and mr of 100. A nonzero status posts 400,
	 * which the handler ignores, and an exception posts nothing, so in both cases the current list
	 * stays on screen.
	 */
	final void getStream(final int start) {

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				ApiClient client = new ApiClient();
				try {
					String result = client
							.request("/discovery/stream", "addTime",
									"2015-01-01 12:00:00", "mr", "100", "start",
									start + "", "userToken", UserSession.getInstance().userToken);
					JSONObject json = new JSONObject(result);
					if (json.getInt("status") != 0) {
						handler.sendEmptyMessage(400);
					} else {
						String responseResult = json.getString("result");
						// 获取返回结果
						listStream = client.parseList(
								responseResult, "id", "typeName", "content",
								"addTime", "like", "like", "publisherId","publisherName","certified","title","meLike","isComment","typeId","publisherThumb");
						// 发送消息通知界面更新
						handler.sendEmptyMessage(200);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
		thread.start();
	}

	/**
	 * Posts a like, then on success starts loadLikeCount with the mapped type, so the count is
	 * read only after the server accepted the like.
	 */
	final void addLike(final String position, final String type, final String id) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// 列表类型转换为点赞接口的类型，类型 0 发送空值
				String stType ="";
				// Example: list type "2" becomes like type "1", "1" becomes "0" and "3" stays "3";
				// "0" and any unlisted type send an empty string.
				if (type.equals("0")) {
					
				} else if (type.equals("1")) {
					stType ="0";
				} else if (type.equals("2")) {
					stType ="1";
				} else if (type.equals("3")) {
					stType ="3";
				}
				
				ApiClient client = new ApiClient();
				try {
					String result = client
							.request("/user/addlike", "userToken", UserSession.getInstance().userToken, "type",
									stType,"articleId",id);
					JSONObject json = new JSONObject(result);
					if (json.getInt("status") != 0) {
						handler.sendEmptyMessage(400);
					} else {
						loadLikeCount(position, stType, id);
					}

				} catch (Exception e) {
					handler.sendEmptyMessage(400);
					e.printStackTrace();
				}
			}

		});
		thread.start();
	}

	/**
	 * position arrives as a string taken from the adapter's Bundle; a non-numeric value throws in
	 * parseInt, is caught, and posts 400.
	 */
	final void loadLikeCount(final String position, final String typeId,
			final String article) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				ApiClient client = new ApiClient();
				try {
					String result = client
							.request("/user/likenumber", "userToken", UserSession.getInstance().userToken,
									"type", typeId, "articleId", article);
					JSONObject json = new JSONObject(result);
					if (json.getInt("status") != 0) {
						handler.sendEmptyMessage(400);
					} else {
						Message message = new Message();
						String total = json.getString("total");
						message.what = CLICK_LIKE;
						// 获取返回结果; the handler writes it into row arg1
						message.arg1 = Integer.parseInt(position);
						message.obj = total;

						handler.sendMessage(message);
					}

				} catch (Exception e) {
					handler.sendEmptyMessage(400);
					e.printStackTrace();
				}
			}

		});
		thread.start();
	}

	public Handler handler = new Handler() {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			// Failed loads and likes end here with no toast and no change to the list.
			if (msg.what == 400) {
				// 请求失败时不做处理
			} else if (msg.what == 200) {
				// getStream's parameter shadows this field, and this class never changes it from
				// 1. Every successful load therefore builds a new adapter over the newly parsed
				// list, scrolled to savedPosition: the first row saved when scrolling last stopped (after a
				// like), or 0 when the fragment starts.
				if (start == 1) {
					adapter = new FindAdapter(getActivity(), listStream,
							handler);
					listview.setAdapter(adapter);
					listview.setSelection(savedPosition);
				}

			} else if (msg.what == ACCEPT) {

				acceptOrOver(msg.obj.toString(), "0",
						msg.arg1);
			} else if (msg.what == OVER_LOOK) {

				acceptOrOver(msg.obj.toString(), "3",
						msg.arg1);

			} else if (msg.what == LOOK) {
				Bundle bundle = msg.getData();
				String promulgator = bundle.getString("promulgator");
				Intent intent;
				String typeId = bundle.getString("typeId");
				// typeId "1" or "2" opens AssociationDetailActivity with the publisher as assocId;
				// any other value opens MyCardActivity with it as targetUserId.
				if(typeId.equals("1")||typeId.equals("2")){
					intent = new Intent(getActivity(),
							AssociationDetailActivity.class);
					intent.putExtra("assocId", promulgator);
				}else{
					intent = new Intent(getActivity(), MyCardActivity.class);
					intent.putExtra("targetUserId", promulgator);
				}
				
				// Started through the activity, not the fragment, so the result for request code 3
				// is delivered to the activity's onActivityResult.
				getActivity().startActivityForResult(intent, 3);

			} else if (msg.what == OK) {

				ToastUtil.show(getActivity(), msg.obj + "", Toast.LENGTH_SHORT);
				// arg1 is the row index captured when the tap was sent, so the removal relies on
				// listStream not having been replaced since then.
				listStream.remove(msg.arg1);
				adapter.notifyDataSetChanged();

			} else if (msg.what == ERR) {

				ToastUtil.show(getActivity(), msg.obj + "", Toast.LENGTH_SHORT);

			} else if (msg.what == INFO) {
				// 点击动态跳转详情
				UserSession.getInstance().mainActivity.setFindHandler(handler);
				Bundle bundle = msg.getData();
				Intent intent = new Intent(getActivity(),
						ServiceDetailActivity.class);
				intent.putExtra("type", bundle.getString("type"));
				intent.putExtra("id", bundle.getString("id"));
				getActivity().startActivityForResult(intent, 6);
			} else if (msg.what == ADD_LIKE) {

				Bundle bundle = msg.getData();
				String id = bundle.getString("id");
				String type = bundle.getString("type");
				String position = bundle.getString("position");
				// Position, type and id stay strings here; addLike maps the type and loadLikeCount
				// parses the position.
				addLike(position, type, id);
			} else if (msg.what == CLICK_LIKE) {

				// After a like, page 1 is reloaded; its new adapter keeps the scroll position.
				listStream.get(msg.arg1).put("like", msg.obj);
				// Marks the row as liked locally with the new total; the reload started next
				// replaces these values once page 1 arrives.
				listStream.get(msg.arg1).put("meLike", "1");
				getStream(1);
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = adapter.getCount() - 1;
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			// Only the idle state saves the position, so a reload that lands during a fling
			// restores the row where scrolling last stopped.
			savedPosition = listview.getFirstVisiblePosition();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// Example: first visible item 5 with 4 items visible gives a last visible index of 8.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

	}

}
