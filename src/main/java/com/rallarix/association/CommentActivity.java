/*
 * Shows the user's comments, with each row opening the article that was commented on. Page 1 is
 * loaded on a new thread by CommentListLoadTask into items, and CommentRefreshHandler, which holds
 * this activity, is the handler its results reach. initAdapter binds items to the list.
 */
package com.rallarix.association;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * My comments: each row names the article commented on and opens it.
 */
public class CommentActivity extends Activity {

	Handler handler = new CommentRefreshHandler(this);

	List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_comment);
		findViewById(R.id.back).setOnClickListener(new CommentFinishListener(this));
		listView = (ListView) findViewById(R.id.comment_list);
		listView.setOnItemClickListener(new CommentItemClickListener(this));
		new Thread(new CommentListLoadTask(this, 1)).start();
	}

	void initAdapter() {
		// Each call makes a new adapter over the same items list.
		listView.setAdapter(new CommentListAdapter(this, items));
	}
}
