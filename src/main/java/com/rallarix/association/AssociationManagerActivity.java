/*
 * Lists an association's core members. onCreate injects the list, sets a title built from the
 * "assocName" extra and starts ManagerLoadTask for page 1 on a new thread. It then sets the item
 * click listener. populateList binds the managers list to a new ManagerAdapter, and handler is a
 * ManagerHandler bound to this activity.
 */
package com.rallarix.association;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;
import android.widget.TextView;

import com.rallarix.association.adapter.ManagerAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AssociationManagerActivity extends Activity{

	@ViewInject(R.id.association_manager_list) private ListView managerList;
	private ManagerAdapter managerAdapter;
	List<Map<String,Object>> managers=new ArrayList<Map<String,Object>>();
	public Handler handler=new ManagerHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.association_manager);
		ViewUtils.inject(this);
		initTitleBar();
		loadManagers(1);
		bindListeners();
	}
	
	private void bindListeners() {
		managerList.setOnItemClickListener(new ManagerItemClickListener(this));
	}
	
	final void populateList() {
		// Replaces any earlier adapter on each call, so managers should be complete first.
		managerAdapter = new ManagerAdapter(this,managers);
		managerList.setAdapter(managerAdapter);
	}
	
	private void initTitleBar() {
		((TextView) findViewById(R.id.title)).setText(this.getIntent().getStringExtra("assocName")+"核心人员");
		((TextView) findViewById(R.id.back)).setOnClickListener(new ManagerFinishListener(this));
	}
	
	/**
	 * The page index is passed straight to ManagerLoadTask, and onCreate asks for 1.
	 */
	private void loadManagers(int requestPageIndex) {
		new Thread(new ManagerLoadTask(this,requestPageIndex)).start();
	}
}
