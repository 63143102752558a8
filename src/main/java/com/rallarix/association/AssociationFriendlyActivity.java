/*
 * Lists friendly associations. onCreate injects the list, sets the title and back button, and
 * starts FriendlyLoadTask for page 1 on a new thread. It then sets the item click listener.
 * populateList wraps the friends list in a FriendAdapter, and handler is a FriendlyHandler bound
 * to this activity.
 */
package com.rallarix.association;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;
import android.widget.TextView;

import com.rallarix.association.adapter.FriendAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AssociationFriendlyActivity extends Activity{

	@ViewInject(R.id.friend_list) private ListView friendList;
	private FriendAdapter friendAdapter;
	List<Map<String,Object>> friends=new ArrayList<Map<String,Object>>();
	public Handler handler=new FriendlyHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.association_friendly);
		ViewUtils.inject(this);
		initTitleBar();
		loadFriends(1);
		bindListeners();
	}
	
	/**
	 * Builds a new adapter on each call rather than updating the old one, so friends should
	 * already hold the full result.
	 */
	final void populateList() {
		friendAdapter = new FriendAdapter(this,friends);
		friendList.setAdapter(friendAdapter);
	}
	
	private void initTitleBar() {
		((TextView) findViewById(R.id.title)).setText("友好社团");
		((TextView) findViewById(R.id.back)).setOnClickListener(new FriendlyFinishListener(this));
	}
	
	private void bindListeners() {
		friendList.setOnItemClickListener(new FriendlyItemClickListener(this));	
	}
	
	/**
	 * onCreate is the only caller in this class, and it asks for page 1.
	 */
	private void loadFriends(int requestPageIndex) {
		new Thread(new FriendlyLoadTask(this,requestPageIndex)).start();
	}
}
