/*
 * search() resets page to 1 and onLoadMore advances it, and each starts a SearchMoreTask for the
 * fixed type. setAdapter then merges the page in mData into results. The adapter is chosen once
 * from type and kept, and later pages only notify it.
 */
package com.rallarix.association;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.rallarix.association.adapter.ProductAdapter;
import com.rallarix.association.adapter.ResourceAdapter;
import com.rallarix.association.myview.LoadListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The results of one kind (intent extra "type": "team", "resoure", "card" or "product") for the text
 * (extra "query"), which can be searched again here; scrolling to the end loads the next page.
 */
public class AssociationSearchMoreActivity extends Activity implements LoadListView.OnLoadMoreListener {

	EditText editText;
	public Handler handler = new SearchMoreHandler(this);
	/** The page SearchMoreTask last loaded. */
	List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	/** All pages loaded so far, as shown. */
	List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
	/**
	 * Page 1 means a fresh result set in setAdapter, and higher numbers append.
	 */
	int page = 1;
	String type;
	private LoadListView list;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.association_search_more);
		type = getIntent().getStringExtra("type");
		editText = (EditText) findViewById(R.id.association_editText);
		editText.setText(getIntent().getStringExtra("query"));
		list = (LoadListView) findViewById(R.id.association_more_list);
		list.setInterface(this);
		// The listener holds results itself, a list that is cleared and refilled but never
		// replaced, so positions stay in step with the rows shown.
		list.setOnItemClickListener(new SearchItemClickListener(this, results, type));
		findViewById(R.id.back).setOnClickListener(new SearchMoreFinishListener(this));
		findViewById(R.id.search).setOnClickListener(new SearchMoreSearchListener(this));
		// The first search runs at once with the query passed in the intent.
		search();
	}

	final void search() {
		page = 1;
		new Thread(new SearchMoreTask(this, type)).start();
	}

	@Override
	public void onLoadMore() {
		// page is advanced before the task starts, so the task loads the next page.
		page++;
		new Thread(new SearchMoreTask(this, type)).start();
	}

	final void setAdapter() {
		if (page == 1) {
			// After search() the old rows are dropped and page 1's rows added; after a load-more
			// at page 2, rows are appended.
			results.clear();
		}
		results.addAll(mData);
		if (adapter == null) {
			if ("team".equals(type)) {
				adapter = new AssociationAdapter(this, results);
			} else if ("resoure".equals(type)) {
				adapter = new ResourceAdapter(this, results);
			} else if ("card".equals(type)) {
				adapter = new CardListAdapter(this, results);
			} else {
				// Any type other than team, resoure or card gets the product adapter.
				adapter = new ProductAdapter(this, handler, results, false);
			}
			list.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// Ends the list's loading state after each page.
		list.stopLoading();
		// The empty text shows only when no rows were loaded across all pages.
		findViewById(R.id.association_more_text).setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
