package com.rallarix.association;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

class TeamItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final ServiceNewActivity activity;

    TeamItemClickListener(ServiceNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.teamInput.setText(((Map) activity.selectedList.get(position)).get("assocName").toString());
        // keyword holds the chosen association id, later sent as assocId. Each entry needs both
        // "assocName" and "id".
        activity.keyword = ((Map) activity.selectedList.get(position)).get("id").toString();
        // Reset so that the next toggle tap shows the list again.
        activity.isLoading = false;
        activity.listView.setVisibility(View.GONE);
    }
}
