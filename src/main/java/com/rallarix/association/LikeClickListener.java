package com.rallarix.association;

import android.view.View;

/**
 * Like button: sends a like for the article through the activity.
 */
class LikeClickListener implements View.OnClickListener {
    final ServiceDetailActivity activity;

    LikeClickListener(ServiceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.addLike();
    }
}
