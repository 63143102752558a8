/*
 * Click handler that cancels the AlertDialog passed in at construction, leaving ProductActivity
 * itself open.
 */
package com.rallarix.association;

import android.app.AlertDialog;
import android.view.View;

class ProductDialogCloseListener implements View.OnClickListener {
  final ProductActivity activity;
  private final AlertDialog dialog;

  ProductDialogCloseListener(ProductActivity activity, AlertDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  public void onClick(View v) {
    dialog.cancel();
  }
}
