/*
 * Cancels the AlertDialog it was built with when the bound view is clicked; ProductActivity stays
 * on screen and nothing else changes.
 */
package com.rallarix.association;

import android.app.AlertDialog;
import android.view.View;

class ProductDialogDismissListener implements View.OnClickListener {
  final ProductActivity activity;
  private final AlertDialog dialog;

  ProductDialogDismissListener(ProductActivity activity, AlertDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  public void onClick(View view) {
    dialog.cancel();
  }
}
