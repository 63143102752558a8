/*
 * Takes the tapped association into the form: its name goes into teamInput, its id into assocId,
 * and the list is hidden.
 */
package com.rallarix.association;

import android.view.View;
import android.widget.AdapterView;

class TeamItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final ServiceNewActivity activity;

    TeamItemClickListener(ServiceNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.teamInput.setText(activity.teamList.get(position).get("assocName").toString());
        // Each entry needs both "assocName" and "id".
        activity.assocId = activity.teamList.get(position).get("id").toString();
        // Clearing the flag keeps TeamToggleClickListener in step, so its next click shows the
        // list again.
        activity.teamListShown = false;
        activity.listView.setVisibility(View.GONE);
    }
}
