/*
 * Click handler for a dialog's camera option on the product screen: it calls openCamera on the
 * activity, then cancels the dialog.
 */
package com.rallarix.association;

import android.app.AlertDialog;
import android.view.View;

class ProductCameraClickListener implements View.OnClickListener {
  final ProductActivity activity;
  private final AlertDialog dialog;

  ProductCameraClickListener(ProductActivity activity, AlertDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  public void onClick(View v) {
    activity.openCamera();
    dialog.cancel();
  }
}
