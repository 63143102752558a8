package com.rallarix.association.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.rallarix.association.R;

/**
 * A list that asks its listener for the next page when a scroll stops at its last row, showing the
 * footer_layout "loading" row until {@link #stopLoading()}.
 */
public class LoadListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private View loadingView;
	private OnLoadMoreListener listener;
	private boolean loading;
	private int lastVisible;
	private int totalCount;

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
		View footer = LayoutInflater.from(context).inflate(R.layout.footer_layout, null);
		loadingView = footer.findViewById(R.id.load_layout);
		loadingView.setVisibility(View.GONE);
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setInterface(OnLoadMoreListener listener) {
		this.listener = listener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		lastVisible = firstVisibleItem + visibleItemCount;
		totalCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && lastVisible == totalCount && !loading && listener != null) {
			loading = true;
			loadingView.setVisibility(View.VISIBLE);
			listener.onLoadMore();
		}
	}

	public void stopLoading() {
		loading = false;
		loadingView.setVisibility(View.GONE);
	}
}
