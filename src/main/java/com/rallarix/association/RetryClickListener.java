package com.rallarix.association;

import android.view.View;

/**
 * Retry button that reloads the comment list through the activity.
 */
class RetryClickListener implements View.OnClickListener {
    final ServiceDetailActivity activity;

    RetryClickListener(ServiceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.refreshComments();
    }
}
