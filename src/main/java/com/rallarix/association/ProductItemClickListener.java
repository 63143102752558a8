/*
 * Opens ProductInfoActivity for the tapped row, passing that row's productId and type from
 * productList as strings, plus jumpTag "1". The position indexes productList directly, so the
 * adapter's rows must stay in the same order as that list.
 */
package com.rallarix.association;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ProductItemClickListener implements AdapterView.OnItemClickListener {
  final ProductListActivity activity;

  ProductItemClickListener(ProductListActivity activity) {
    this.activity = activity;
  }

  public void onItemClick(AdapterView<?> adapterView, View view, int position,
      long id) {
    Intent intent = new Intent(activity, ProductInfoActivity.class);
    intent.putExtra("productId",
        activity.productList.get(position).get("productId").toString());
    intent.putExtra("type",
        activity.productList.get(position).get("type").toString());
    intent.putExtra("jumpTag", "1");
    activity.startActivity(intent);
  }
}
