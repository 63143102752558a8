/*
 * Applies the results of ServiceNewActivity's tasks by dispatching on what. 400 shows obj as a
 * toast, 0 draws the type choices loaded by ServiceTypeTask, 1 shows the association list from
 * AssociationListTask, and 2 ends a successful submission from AddServiceTask. Other codes are
 * ignored.
 */
package com.rallarix.association;

import android.os.Handler;
import android.os.Message;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.rallarix.association.util.ToastUtil;

class ServiceNewHandler extends Handler {
    final ServiceNewActivity activity;

    ServiceNewHandler(ServiceNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 400) {
            // obj must be non-null, or toString throws here.
            ToastUtil.show(activity, msg.obj.toString(), Toast.LENGTH_SHORT);
        } else if (msg.what == 0) {
            activity.fillTypeViews();
        } else if (msg.what == 1) {
            // The adapter is built only when start is 1. For any other value, teamAdapter
            // must already exist.
            if (activity.start == 1) {
                activity.teamAdapter = new SimpleAdapter(activity, activity.teamList, R.layout.service_team_item,
                        new String[]{"assocName"}, new int[]{R.id.teamname});
                activity.listView.setAdapter(activity.teamAdapter);
            }
            // notifyDataSetChanged redraws from the list the adapter was built with, which is the
            // teamList present when start was 1.
            activity.teamAdapter.notifyDataSetChanged();
        } else if (msg.what == 2) {
            ToastUtil.show(activity.getBaseContext(), "发布成功，请等候审核", Toast.LENGTH_SHORT);
            activity.titleInput.setText("");
            activity.contentInput.setText("");
            activity.telInput.setText("");
            activity.finish();
        }
    }
}
