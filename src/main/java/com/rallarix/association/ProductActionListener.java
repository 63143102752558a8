package com.rallarix.association;

import android.app.AlertDialog;
import android.view.View;

class ProductActionListener implements View.OnClickListener {
  final ProductActivity activity;
  private final AlertDialog dialog;

  ProductActionListener(ProductActivity activity, AlertDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  public void onClick(View v) {
    activity.openCamera();
    dialog.cancel();
  }
}
