/*
 * Closes the new-service screen on click, with no result set and no check of what was typed.
 */
package com.rallarix.association;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final ServiceNewActivity activity;

    CloseClickListener(ServiceNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
