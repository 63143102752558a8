package com.rallarix.association;

import android.view.View;

class TeamToggleClickListener implements View.OnClickListener {
    final ServiceNewActivity activity;

    TeamToggleClickListener(ServiceNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // isLoading mirrors the list's visibility: true when shown, false when hidden.
        activity.isLoading = !activity.isLoading;
        if (activity.isLoading) {
            activity.listView.setVisibility(View.VISIBLE);
        } else {
            activity.listView.setVisibility(View.GONE);
        }
    }
}
