/*
 * Closes PicActivity by finishing it when the attached view is clicked.
 */
package com.rallarix.association;

import android.view.View;

class PicCloseListener implements View.OnClickListener {
  final PicActivity activity;

  PicCloseListener(PicActivity activity) {
    this.activity = activity;
  }

  public void onClick(View v) {
    activity.finish();
  }
}
