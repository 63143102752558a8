/*
 * List screen of the user's products and services. onCreate starts ProductListFetchTask, whose
 * reply handleListResult parses into productList before showList binds it to productAdapter. With
 * pageIndex at the first page the list is replaced, and on later pages it is appended to. The add
 * button opens ProductActivity for a result, and a RESULT_CANCELED return reloads the list.
 * Deleting goes through a confirmation dialog whose confirm listener leads to removeProduct on a
 * background thread.
 */
package com.rallarix.association;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.rallarix.association.adapter.ProductAdapter;
import com.rallarix.association.util.ApiClient;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductListActivity extends Activity {

	@OnClick(R.id.back)
	public void onBackClick(View view) {
		finish();
	}

	@OnClick(R.id.add)
	public void onAddClick(View view) {
		// Request code 0; onActivityResult reloads regardless of the code.
		startActivityForResult(new Intent(this, ProductActivity.class), 0);
	}
	@ViewInject(R.id.productlist)
	private ListView productListView;

	@ViewInject(R.id.title)
	private TextView titleText;

	private ProductAdapter productAdapter;

	ApiClient apiClient = new ApiClient();
	/**
	 * Page 1 replaces productList in handleListResult, and any other value appends to it.
	 */
	int pageIndex = 1;
	private final int firstPage = 1;
	List<Map<String, Object>> productList = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_list);
		ViewUtils.inject(this);
		titleText.setText("产品或服务");
		loadList();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_CANCELED is also the result when ProductActivity finishes without calling
		// setResult, so the list reloads after every return from it.
		if (resultCode == RESULT_CANCELED) {
			loadList();
		}
	}

	/**
	 * Builds an adapter only when none exists, otherwise tells the current one to redraw; the
	 * click listener is set again on each call.
	 */
	private void showList() {
		if (productAdapter == null) {
			productAdapter = new ProductAdapter(this, responseHandler,
					productList, true);
			productListView.setAdapter(productAdapter);
		} else {
			productAdapter.notifyDataSetChanged();
		}
		productListView.setOnItemClickListener(new ProductItemClickListener(this));
	}

	/**
	 * Shared with the adapter, and sent an empty message 0 when the list request fails.
	 */
	Handler responseHandler = new ProductListHandler(this);
	
	private int totalCount;
	
	final void loadList() {
		new Thread(new ProductListFetchTask(this)).start();
	}

	final void handleListResult(String response) throws JSONException {
		JSONObject json = new JSONObject(response);
		int status = json.getInt("status");
		if (status != 0) {
			responseHandler.sendEmptyMessage(0);
		} else {
			// Total count reported by the server, kept apart from the size of productList.
			totalCount = json.getInt("total");
			String result = json.getString("result");
			if (pageIndex == firstPage) {
				// productList becomes a new object here, so productAdapter is dropped and showList
				// builds a fresh adapter around the new list.
				productList.clear();
				productList = apiClient.parseList(result, "type", "discount", "productId", "price", "standard", "originPlace", "productName", "productThumb");
				productAdapter = null;
			} else {
				productList.addAll(apiClient.parseList(result, "type", "discount", "productId", "price", "standard", "originPlace", "productName", "productThumb"));
			}
			showList();
		}
	}

	final void removeProduct(String productId) {
		new Thread(new ProductDeleteTask(this, productId)).start();
	}
	
	/**
	 * The confirm listener gets the id and the dialog, and the cancel listener gets the dialog, so
	 * both can close it.
	 */
	final void showRemoveDialog(final String id) {
		final AlertDialog dlg = new AlertDialog.Builder(this)
				.create();
		dlg.show();
		Window window = dlg.getWindow(); 
		window.setContentView(R.layout.activity_ensure);
		TextView questionText = (TextView)window.findViewById(R.id.collect_text);
		TextView ensure = (TextView) window
				.findViewById(R.id.ensure);
		TextView cancel = (TextView) window
				.findViewById(R.id.cancel);
		questionText.setText("删除产品或服务");
		ensure.setOnClickListener(new ProductDeleteConfirmListener(this, id, dlg));
		cancel.setOnClickListener(new ProductListDialogCancelListener(this, dlg));

	}
}
