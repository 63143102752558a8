/*
 * Closes the detail screen with result code 6. setResult comes first because a result set after
 * finish is not delivered.
 */
package com.rallarix.association;

import android.view.View;

class ExitClickListener implements View.OnClickListener {
    final ServiceDetailActivity activity;

    ExitClickListener(ServiceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.setResult(6);
        activity.finish();
    }
}
