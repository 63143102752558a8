/*
 * Shows a list of service entries fetched from "/service/list" in pages of 100 and filters it
 * locally by the search box. loadPage runs the request on a new thread and posts the parsed rows
 * or an error text to handler, which on the main thread adds them to mData and rebuilds
 * searchData, the list the adapter shows. More pages are requested when the list comes to rest on
 * its last row, and by the search watcher when matches run short. start holds the highest page
 * asked for and total holds the row count the server reports.
 */
package com.rallarix.association.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallarix.association.NoPowerActivity;
import com.rallarix.association.R;
import com.rallarix.association.ServiceDetailActivity;
import com.rallarix.association.ServiceNewActivity;
import com.rallarix.association.adapter.ServiceAdapter;
import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ApiClient;
import com.rallarix.association.util.ToastUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class ServiceFragment extends Fragment implements AbsListView.OnScrollListener {

	private Context mContext;

	protected Object object;
	private View parentView;
	private ListView listView;

	ServiceAdapter adapter;

	protected int start = 1;

	protected int total;

	/**
	 * Guards only the start of the worker thread in loadPage, not the shared lists or counters.
	 */
	private final ReentrantLock lock = new ReentrantLock();

	/**
	 * The worker thread in loadPage only posts results here; the list and adapter are changed from
	 * this handler.
	 */
	public android.os.Handler handler = new android.os.Handler() {
		public void handleMessage(Message msg) {
			// what 400 carries an error text in obj, and what 200 carries the parsed rows; arg1 is
			// always the page number that was requested.
			if (msg.what == 400) {
				ToastUtil.show(getActivity(), msg.obj + " ", Toast.LENGTH_SHORT);
				// a later page that failed (arg1) is asked for again at the next end of the list
				if (msg.arg1 > 1)
					start = msg.arg1 - 1;
			} else if (msg.what == 200) {
				// Page 1 (arg1) replaces the loaded rows; any later page is appended to them.
				if (msg.arg1 == 1)
					mData.clear();
				mData.addAll((List<Map<String, Object>>) msg.obj);
				// start is the last page requested, not msg.arg1, so while only page 1 has been
				// asked for the rows are shown unfiltered even if the search box holds text.
				if (start == 1) {
					searchData.clear();
					for (int i = 0; i < mData.size(); i++)
						searchData.add(mData.get(i));
					adapter.notifyDataSetChanged();
				} else {
					searchData.clear();
					for (int i = 0; i < mData.size(); i++) {
						// Same case-sensitive substring match on four fields as the search
						// watcher, so rows arriving from a later page respect the current query.
						if (mData.get(i).get("userName").toString()
								.contains(search.getText())
								|| mData.get(i).get("serviceName").toString()
										.contains(search.getText())
								|| mData.get(i).get("addTime").toString()
										.contains(search.getText())
								|| mData.get(i).get("type").toString()
										.contains(search.getText())) {
							searchData.add(mData.get(i));
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
		};
	};

	// view
	private TextView send, msg, help;

	private LinearLayout lin;

	boolean isShow;

	private Fragment fragment;

	EditText search;

	TextView searchTip;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.service, container, false);
		mContext = parentView.getContext();
		initTitle(parentView);
		initView(parentView);
		start = 1;
		loadPage(1);
		return parentView;
	}

	/**
	 * Every row loaded so far, in page order; searchData is the subset that matches the query.
	 */
	List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();

	List<Map<String, Object>> searchData = new ArrayList<Map<String, Object>>();

	private void setAdapter() {
		// The adapter keeps this same searchData object, so every filter clears and refills it in
		// place rather than assigning a new list.
		adapter = new ServiceAdapter(getActivity(), searchData);
		listView.setAdapter(adapter);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Emptying the box runs afterTextChanged with no text, which copies all of mData back into
		// searchData.
		search.setText("");
		listView.setSelection(0);
	}

	private void initView(View parentView) {
		listView = ((ListView) parentView.findViewById(R.id.listview));

		send = ((TextView) parentView.findViewById(R.id.sendMsg));
		msg = ((TextView) parentView.findViewById(R.id.msg));
		help = ((TextView) parentView.findViewById(R.id.help));
		search = ((EditText) parentView.findViewById(R.id.editsearch));
		lin = (LinearLayout) parentView.findViewById(R.id.lin);
		searchTip = (TextView) parentView.findViewById(R.id.edittip);
		listView.setOnScrollListener(this);

		setAdapter();
		TextView help_btn = (TextView) parentView.findViewById(R.id.find_bt);
		help_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The find button asks the main activity to switch to tab 2.
				UserSession.getInstance().mainActivity.switchTab(2);
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getActivity(),
						ServiceDetailActivity.class);
				intent.putExtra("type", "3");
				// Indexes searchData, not mData, because the list shows the filtered rows and
				// positions refer to them.
				intent.putExtra("id", searchData.get(position).get("id").toString());
				startActivity(intent);
			}

		});

		send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click on send flips the visibility of the lin menu; the two menu entries
				// below always close it after use.
				isShow = !isShow;
				linShow();
			}
		});
		msg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Permission 0 leads to the no-permission screen titled with the action's label;
				// otherwise the new-entry screen opens with type 0 here and type 1 for help.
				if (UserSession.getInstance().permission == 0) {
					Intent intent = new Intent(getActivity(),
							NoPowerActivity.class);
					intent.putExtra("title", "发布信息");
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(),
							ServiceNewActivity.class);
					intent.putExtra("type", 0);
					startActivity(intent);
				}
				isShow = false;
				linShow();
			}
		});
		help.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserSession.getInstance().permission == 0) {
					Intent intent = new Intent(getActivity(),
							NoPowerActivity.class);
					intent.putExtra("title", "发布求助");
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(),
							ServiceNewActivity.class);
					intent.putExtra("type", 1);
					startActivity(intent);
				}
				isShow = false;
				linShow();
			}
		});
		search.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// The hint text is hidden while the box has focus and shown again when it loses
				// focus.
				if (hasFocus)
					searchTip.setVisibility(View.GONE);
				else
					searchTip.setVisibility(View.VISIBLE);
			}
		});
		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					searchData.clear();
					for (int i = 0; i < mData.size(); i++)
						searchData.add(mData.get(i));
					if (adapter != null)
						adapter.notifyDataSetChanged();
					return;
				}
				searchData.clear();
				for (int i = 0; i < mData.size(); i++) {
					if (mData.get(i).get("userName").toString().contains(s)
							|| mData.get(i).get("serviceName").toString()
									.contains(s)
							|| mData.get(i).get("addTime").toString()
									.contains(s)
							|| mData.get(i).get("type").toString().contains(s)) {
						searchData.add(mData.get(i));
					}
				}
				if (adapter != null)
					adapter.notifyDataSetChanged();

				// too few matches on the loaded pages: fetch further pages
				while ((searchData.size() < 100)
						&& (mData.size() < total)
						&& mData.size() == start * 100) {
					if (start >= total / 100
							+ (total % 100 == 0 ? 1 : 2)) {
						break;
					}
					loadPage(++start);
				}
			}
		});
	}

	final void linShow() {
		if (isShow) {
			lin.setVisibility(View.VISIBLE);
		} else {
			lin.setVisibility(View.GONE);
		}
	}

	private void initTitle(View head) {
		((ImageView) head.findViewById(R.id.user)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UserSession.getInstance().mainActivity.toggleMenu();
			}
		});
	}

	/**
	 * page is 1-based and is sent as "start" together with "mr" 100, the page size behind every
	 * 100 used in this class.
	 */
	final void loadPage(final int page) {
		// The lock is held only while the thread is started. The request and the write to total
		// run on the new thread after unlock; the handler adds the rows to mData.
		lock.lock();
		new Thread(new Runnable() {
			@Override
			public void run() {
				ApiClient apiClient = new ApiClient();
				try {
					String res = apiClient.request("/service/list", "userToken",
							UserSession.getInstance().userToken, "mr", "100", "start", page + "");
					JSONObject jsonObject = new JSONObject(res);
					int status = jsonObject.getInt("status");

					String message = jsonObject.getString("message");
					if (status != 0) {
						Message msg = new Message();
						msg.what = 400;
						msg.arg1 = page;
						msg.obj = message + "";
						handler.sendMessage(msg);
					} else {
						// total is written on the worker thread and read by the scroll and search
						// code on the main thread.
						total = jsonObject.getInt("total");
						String result = jsonObject.getString("result");
						// The page number travels in arg1 so the handler knows whether to clear
						// mData first (page 1) or append.
						handler.obtainMessage(200, page, 0, apiClient.parseList(handler, result, "id",
								"content", "userName", "addTime", "userThumb",
								"serviceName", "type", "serviceType", "userId",
								"assocName")).sendToTarget();
					}
				} catch (Exception e) {
					// Any exception, including a malformed reply, is reported as a generic busy
					// message for the same page, which lets the handler roll start back.
					handler.obtainMessage(400, page, 0, "系统繁忙，请稍后再试").sendToTarget();
					e.printStackTrace();
				}
			}
		}).start();
		lock.unlock();
	}

	// 最后一个可见的item
	private int visibleLastIndex;

	// 可见item数量
	private int visibleItemCount;

	public interface OnBackListener {
		void backEvent();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Compares against the adapter's count, so with a filter active, reaching the end of the
		// filtered rows also triggers a page load.
		int itemsLastIndex = adapter.getCount() - 1;
		if (scrollState == SCROLL_STATE_IDLE
				&& visibleLastIndex == itemsLastIndex) {

			// The bound is total / 100 plus 1 when total divides by 100 and plus 2 otherwise. For
			// total 250 it is 2 + 2 = 4, so a further page is requested each time start is below
			// 4.
			if (start < (total / 100 + (total
					% 100 == 0 ? 1 : 2))) {
				loadPage(++start);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// For example, with first visible item 95 and 6 items on screen, the last visible index is
		// 100; this matches an adapter count of 101.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}
}
