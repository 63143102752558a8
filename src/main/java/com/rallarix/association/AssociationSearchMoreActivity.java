package com.rallarix.association;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.rallarix.association.adapter.ProductAdapter;
import com.rallarix.association.adapter.ResourceAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The results of one kind (intent extra "type": "team", "resoure", "card" or "product") for the text
 * (extra "query"), which can be searched again here.
 */
public class AssociationSearchMoreActivity extends Activity {

	EditText editText;
	public Handler handler = new SearchMoreHandler(this);
	List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.association_search_more);
		type = getIntent().getStringExtra("type");
		editText = (EditText) findViewById(R.id.association_editText);
		editText.setText(getIntent().getStringExtra("query"));
		findViewById(R.id.back).setOnClickListener(new SearchMoreFinishListener(this));
		findViewById(R.id.search).setOnClickListener(new SearchMoreSearchListener(this));
		search();
	}

	final void search() {
		new Thread(new SearchMoreTask(this, type)).start();
	}

	final void setAdapter() {
		BaseAdapter adapter;
		if ("team".equals(type)) {
			adapter = new AssociationAdapter(this, mData);
		} else if ("resoure".equals(type)) {
			adapter = new ResourceAdapter(this, mData);
		} else if ("card".equals(type)) {
			adapter = new CardListAdapter(this, mData);
		} else {
			adapter = new ProductAdapter(this, handler, mData, false);
		}
		ListView list = (ListView) findViewById(R.id.association_more_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new SearchItemClickListener(this, mData, type));
		findViewById(R.id.association_more_text).setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
