/*
 * Cancel button of a ProductListActivity dialog: it only cancels the dialog passed in, so the
 * product list is left untouched.
 */
package com.rallarix.association;

import android.app.AlertDialog;
import android.view.View;

class ProductListDialogCancelListener implements View.OnClickListener {
  final ProductListActivity activity;
  private final AlertDialog dialog;

  ProductListDialogCancelListener(ProductListActivity activity, AlertDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  public void onClick(View v) {
    dialog.cancel();
  }
}
