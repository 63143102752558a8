package com.rallarix.association;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;
import android.widget.TextView;

import com.rallarix.association.adapter.TrendAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * All trends of one association (intent extra "assocId"), opened by the Team tab's "more". A row opens
 * the trend's detail. The screen has the managers' shape (title bar and one list), so it uses that layout.
 */
public class AssociationTrendActivity extends Activity {

	ListView listView;
	List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	public Handler handler = new TrendHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.association_manager);
		((TextView) findViewById(R.id.title)).setText("社团动态");
		findViewById(R.id.back).setOnClickListener(new TrendFinishListener(this));
		listView = (ListView) findViewById(R.id.association_manager_list);
		listView.setOnItemClickListener(new TrendItemClickListener(this));
		new Thread(new TrendTask(this)).start();
	}

	final void setAdapter() {
		listView.setAdapter(new TrendAdapter(this, dataList));
	}
}
