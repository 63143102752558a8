/*
 * Finishes PrivacyActivity when the attached view is clicked, closing that screen.
 */
package com.rallarix.association;

import android.view.View;

class PrivacyCloseListener implements View.OnClickListener {
  final PrivacyActivity activity;

  PrivacyCloseListener(PrivacyActivity activity) {
    this.activity = activity;
  }

  public void onClick(View v) {
    activity.finish();
  }
}
