/*
 * Shows or hides the association list on each click, keeping teamListShown equal to whether the
 * list is visible. TeamItemClickListener resets the same flag when a choice is made.
 */
package com.rallarix.association;

import android.view.View;

class TeamToggleClickListener implements View.OnClickListener {
    final ServiceNewActivity activity;

    TeamToggleClickListener(ServiceNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.teamListShown = !activity.teamListShown;
        if (activity.teamListShown) {
            activity.listView.setVisibility(View.VISIBLE);
        } else {
            activity.listView.setVisibility(View.GONE);
        }
    }
}
