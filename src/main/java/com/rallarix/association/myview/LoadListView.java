package com.rallarix.association.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.rallarix.association.R;

/**
 * A ListView that asks its listener for the next page when scrolling stops at the last row, showing
 * the footer_layout row until the owner calls stopLoading().
 */
public class LoadListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private View footer;
	private OnLoadMoreListener listener;
	private boolean loading;
	private int lastVisibleItem;
	private int totalItemCount;

	public LoadListView(Context context) {
		super(context);
		init(context);
	}

	public LoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		footer = LayoutInflater.from(context).inflate(R.layout.footer_layout, null);
		footer.findViewById(R.id.load_layout).setVisibility(View.GONE);
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setInterface(OnLoadMoreListener listener) {
		this.listener = listener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.lastVisibleItem = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (totalItemCount == lastVisibleItem && scrollState == SCROLL_STATE_IDLE && !loading && listener != null) {
			loading = true;
			footer.findViewById(R.id.load_layout).setVisibility(View.VISIBLE);
			listener.onLoadMore();
		}
	}

	/** Hides the footer once the page has been asked for. */
	public void stopLoading() {
		loading = false;
		footer.findViewById(R.id.load_layout).setVisibility(View.GONE);
	}
}
