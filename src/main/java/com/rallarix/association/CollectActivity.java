/*
 * Lists the user's favorites a page at a time and lets each row be removed after a confirm dialog.
 * Each load runs CollectLoadTask on a new thread with the page and the search text, and results
 * reach the UI through CollectHandler, which holds this activity. fillDisplayItems moves the page
 * last fetched (cachedItems) into displayItems, the list the adapter shows, and refreshAdapter
 * redraws it. currentPage decides whether a page replaces the rows or is appended, so it must be
 * set before a load's rows are merged.
 */
package com.rallarix.association;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.rallarix.association.myview.LoadListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * My favorites: searched by title, paged 20 at a time, each row removable.
 */
public class CollectActivity extends Activity implements LoadListView.OnLoadMoreListener {

	/**
	 * Shows displayItems by reference, so changes to that list appear only after refreshAdapter.
	 */
	CollectAdapter adapter;

	// the page last loaded by CollectLoadTask
	List<Map<String, Object>> cachedItems = new ArrayList<Map<String, Object>>();

	/**
	 * Starts at 1; search resets it, and fillDisplayItems reads it to choose between replacing and
	 * appending.
	 */
	int currentPage = 1;

	// the rows shown
	List<Map<String, Object>> displayItems = new ArrayList<Map<String, Object>>();

	/**
	 * Created with the activity, so it belongs to the main thread's looper and its messages run on
	 * the UI thread.
	 */
	Handler handler = new CollectHandler(this);

	LoadListView collectList;

	EditText searchInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attention2);
		findViewById(R.id.back).setOnClickListener(new CollectBackClickListener(this));
		searchInput = (EditText) findViewById(R.id.search);
		collectList = (LoadListView) findViewById(R.id.attention_list);
		adapter = new CollectAdapter(this, displayItems);
		collectList.setAdapter(adapter);
		collectList.setInterface(this);
		collectList.setOnItemClickListener(new CollectItemClickListener(this));
		searchInput.addTextChangedListener(new CollectSearchWatcher(this));
		// The first load has no search text, so it asks for page 1 of all favorites.
		loadPage(currentPage, "");
	}

	@Override
	public void onLoadMore() {
		// The Handler is created on the calling thread and runs CollectPageTask one second later.
		new Handler().postDelayed(new CollectPageTask(this), 1000);
	}

	void loadPage(int page, String query) {
		// Each call starts its own thread; two quick calls can finish in either order.
		new Thread(new CollectLoadTask(this, query, page)).start();
	}

	/** A new search starts again at page 1. */
	void search(String query) {
		// Set before the load so the page that comes back clears the old rows instead of being
		// appended to them.
		currentPage = 1;
		loadPage(currentPage, query);
	}

	/** Page 1 replaces the rows shown; later pages are appended. */
	void fillDisplayItems() {
		// With currentPage 1 the old rows go first; with currentPage 3 a page of 20 is appended to
		// the 40 already shown.
		if (currentPage == 1) {
			displayItems.clear();
		}
		displayItems.addAll(cachedItems);
	}

	void refreshAdapter() {
		adapter.notifyDataSetChanged();
	}

	class CollectAdapter extends BaseAdapter {

		List<Map<String, Object>> items;

		// the row whose remove button was tapped
		int lastPosition;

		/**
		 * Shares the activity's handler, which is created before the adapter because field
		 * initializers run before onCreate.
		 */
		Handler handler = CollectActivity.this.handler;

		private Context context;

		private BitmapUtils imageLoader;

		CollectAdapter(Context context, List<Map<String, Object>> items) {
			this.context = context;
			this.items = items;
			imageLoader = new BitmapUtils(context);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.my_collect_item, null);
				// The listener is attached once, when the row view is inflated; recycled views
				// keep it and read their row from the tag.
				convertView.findViewById(R.id.collect_remove).setOnClickListener(new CollectRemoveClickListener(this));
			}
			// Each of these keys must be in the row map, since toString on a missing one throws.
			Map<String, Object> item = items.get(position);
			((TextView) convertView.findViewById(R.id.collect_title)).setText(item.get("articleTitle").toString());
			((TextView) convertView.findViewById(R.id.collect_nick)).setText(item.get("articleUserName").toString());
			((TextView) convertView.findViewById(R.id.collect_fabu)).setText("发布了" + item.get("articleType"));
			((TextView) convertView.findViewById(R.id.collect_time)).setText(item.get("addTime").toString());
			imageLoader.display((ImageView) convertView.findViewById(R.id.collect_pic), item.get("articleUserThumb").toString());
			// Updated on every bind, so a recycled button always carries the position of the row
			// it now shows.
			convertView.findViewById(R.id.collect_remove).setTag(position);
			return convertView;
		}

		void showCancelDialog() {
			AlertDialog dialog = new AlertDialog.Builder(context).create();
			// The custom layout is set on the dialog's window after show(), and its buttons are
			// found in that window.
			dialog.show();
			Window window = dialog.getWindow();
			window.setContentView(R.layout.activity_ensure);
			((TextView) window.findViewById(R.id.collect_text)).setText("确定要取消收藏吗？");
			// The confirm and cancel listeners get this adapter, and with it lastPosition, the row
			// to remove.
			window.findViewById(R.id.ensure).setOnClickListener(new CollectDeleteConfirmListener(this, dialog));
			window.findViewById(R.id.cancel).setOnClickListener(new CollectDialogCancelListener(this, dialog));
		}
	}
}
