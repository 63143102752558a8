/*
 * Lists an association's internal resources, with a live name search and load-more paging.
 * ResourceLoadTask fetches a page on a new thread. refreshList creates the adapter on first use
 * and otherwise reapplies the current search text. onLoadMore schedules ResourcePageTask after one
 * second, copyPending appends pendingResources to resources, and the search watcher drives
 * filterResources.
 */
package com.rallarix.association;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallarix.association.adapter.ResourceAdapter;
import com.rallarix.association.myview.LoadListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AssociationResourceActivity extends Activity implements LoadListView.OnLoadMoreListener{

	@ViewInject(R.id.association_resource_list) LoadListView resourceList;
	private ResourceAdapter resourceAdapter;
	@ViewInject(R.id.resource_search) private EditText searchEdit;
	@ViewInject(R.id.resource_sou) private TextView searchHint;
	@ViewInject(R.id.resource_img) private ImageView searchIcon;
	/**
	 * Holds a fetched page until copyPending appends it to resources.
	 */
	List<Map<String,Object>> pendingResources=new ArrayList<Map<String,Object>>();
	List<Map<String,Object>> resources=new ArrayList<Map<String,Object>>();
	int page=1;
	public Handler handler=new ResourceHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.association_resource);
		ViewUtils.inject(this);
		initTitleBar();
		loadResources(page);
		bindListeners();
	}
	
	private void bindListeners() {
		resourceList.setOnItemClickListener(new ResourceItemClickListener(this));
		searchEdit.addTextChangedListener(new ResourceSearchWatcher(this));
	}
	
	/**
	 * Keeps resources whose "resourceName" contains filterStr as a case-sensitive substring. Empty
	 * text restores the full list and shows the search hint and icon again. resourceAdapter must
	 * already exist, which means refreshList must have run first.
	 */
	final void filterResources(String filterStr) {
		List<Map<String,Object>> items=new ArrayList<Map<String,Object>>();
	    if(!TextUtils.isEmpty(filterStr))
	    {
			searchHint.setVisibility(View.GONE);
			searchIcon.setVisibility(View.GONE);
			items.clear();
			for (Map<String,Object> resource:resources) {
				if(resource.get("resourceName").toString().indexOf(filterStr.toString())!=-1)
					items.add(resource);
			}
	     }else{
	    		searchHint.setVisibility(View.VISIBLE);
	    		searchIcon.setVisibility(View.VISIBLE);
	    		// Hands the adapter the live resources list itself rather than a filtered copy.
	    		items=resources;
	      }
	    resourceAdapter.updateItems(items);
	}
	
	final void refreshList() {
		List<Map<String,Object>> items=new ArrayList<Map<String,Object>>();
		// On the first call, registers this activity as the load-more listener and binds resources
		// directly.
		if(resourceAdapter == null){
			resourceList.setInterface(this);
            resourceAdapter = new ResourceAdapter(this,resources);
            resourceList.setAdapter(resourceAdapter);
		}else{
			// On later calls, the user's search stays applied, so newly added rows that don't
			// match remain hidden.
			if(!TextUtils.isEmpty(searchEdit.getText()))
		    {
				for (Map<String,Object> resource:resources) {
					if(resource.get("resourceName").toString().indexOf(searchEdit.getText().toString())!=-1)
						items.add(resource);
				}
				resourceAdapter.updateItems(items);
				return;
		     }
			resourceAdapter.updateItems(resources);
		}
	}
	
	private void initTitleBar() {
		((TextView) findViewById(R.id.title)).setText("内部资源");
		((TextView) findViewById(R.id.back)).setOnClickListener(new ResourceFinishListener(this));	
	}
	
	final void loadResources(int requestPageIndex) {
		new Thread(new ResourceLoadTask(this,requestPageIndex)).start();
	}

	@Override
	public void onLoadMore() {
		// new Handler() uses the calling thread's looper, and the task runs 1000 ms later.
		new Handler().postDelayed(new ResourcePageTask(this), 1000);
	}
	
	final void copyPending() {
		// Appends in order and does not clear pendingResources.
		for (Map<String,Object> resource:pendingResources) {
			resources.add(resource);
	    }
	}
}
