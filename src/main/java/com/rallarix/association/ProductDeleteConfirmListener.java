/*
 * Confirm button of the delete dialog: it asks ProductListActivity to remove the product whose id
 * was captured when the dialog was built, then cancels that dialog.
 */
package com.rallarix.association;

import android.app.AlertDialog;
import android.view.View;

class ProductDeleteConfirmListener implements View.OnClickListener {
  final ProductListActivity activity;
  private final String productId;
  private final AlertDialog dialog;

  ProductDeleteConfirmListener(ProductListActivity activity,
      String productId, AlertDialog dialog) {
    this.activity = activity;
    this.productId = productId;
    this.dialog = dialog;
  }

  public void onClick(View v) {
    activity.removeProduct(productId);
    dialog.cancel();
  }
}
