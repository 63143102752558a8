/*
 * Search and more buttons hand work to helper classes. SearchTask runs on a worker thread, and
 * setAdapter binds the three result lists and their totals, each through showKind. The four more
 * buttons differ only in the type string passed to openMore, which sends that string and the box's
 * current text to the next screen.
 */
package com.rallarix.association;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.rallarix.association.adapter.ProductAdapter;
import com.rallarix.association.adapter.ResourceAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Search from the Team tab: the first cards, products and (for association members) resources that
 * match the text, each kind with a "more" that opens AssociationSearchMoreActivity for that kind;
 * associations are searched there only.
 */
public class AssociationSearchActivity extends Activity {

	EditText editText;
	/**
	 * The same handler is also passed to ProductAdapter when the product list is bound.
	 */
	public Handler handler = new SearchHandler(this);

	List<Map<String, Object>> cardData = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> productData = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> resourceData = new ArrayList<Map<String, Object>>();
	/**
	 * Totals are compared with the number of rows held to decide whether each kind's more button
	 * shows.
	 */
	int totalCard, totalPro, totalRes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.association_search);
		editText = (EditText) findViewById(R.id.association_editText);
		findViewById(R.id.back).setOnClickListener(new SearchFinishListener(this));
		findViewById(R.id.search).setOnClickListener(new SearchClickListener(this));
		findViewById(R.id.association_card_more).setOnClickListener(new SearchMoreClickListener(this, "card"));
		findViewById(R.id.association_product_more).setOnClickListener(new SearchMoreClickListener(this, "product"));
		// The type string must match the value AssociationSearchMoreActivity compares against to
		// pick the resource adapter.
		findViewById(R.id.association_info_more).setOnClickListener(new SearchMoreClickListener(this, "resoure"));
		findViewById(R.id.association_team_more).setOnClickListener(new SearchMoreClickListener(this, "team"));
	}

	final void search() {
		// Each call starts its own SearchTask thread.
		new Thread(new SearchTask(this)).start();
	}

	final void setAdapter() {
		// New adapters are built on every call, so a new search replaces the previous lists.
		showKind(R.id.association_card, R.id.association_card_list, R.id.association_card_more,
				new CardListAdapter(this, cardData), cardData, totalCard, "card");
		showKind(R.id.association_product, R.id.association_product_list, R.id.association_product_more,
				new ProductAdapter(this, handler, productData, false), productData, totalPro, "product");
		showKind(R.id.association_info, R.id.association_info_list, R.id.association_info_more,
				new ResourceAdapter(this, resourceData), resourceData, totalRes, "resoure");
		// The team block is always shown because associations can only be searched on the more
		// screen.
		findViewById(R.id.association_team).setVisibility(View.VISIBLE);
	}

	/** A kind's block shows when it found something; its "more" when there are more than shown. */
	private void showKind(int blockId, int listId, int moreId, ListAdapter adapter,
			List<Map<String, Object>> rows, int total, String type) {
		findViewById(blockId).setVisibility(rows.isEmpty() ? View.GONE : View.VISIBLE);
		// With total 12 and 5 rows the more button shows; with total 5 and 5 rows it is hidden.
		findViewById(moreId).setVisibility(total > rows.size() ? View.VISIBLE : View.GONE);
		ListView list = (ListView) findViewById(listId);
		list.setAdapter(adapter);
		// The click listener gets the same rows list as the adapter, so a clicked position maps to
		// the row shown.
		list.setOnItemClickListener(new SearchItemClickListener(this, rows, type));
		SearchItemClickListener.fitHeight(list);
	}

	final void openMore(String type) {
		Intent intent = new Intent(this, AssociationSearchMoreActivity.class);
		intent.putExtra("type", type);
		// The query is read from the box at tap time, so it may differ from the text of the last
		// search.
		intent.putExtra("query", editText.getText().toString());
		startActivity(intent);
	}
}
