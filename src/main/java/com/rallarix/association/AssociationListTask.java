/*
 * Requests the association list with mr fixed at 100 and start taken from activity.start, fills
 * ServiceNewActivity.teamList, and posts 1 so ServiceNewHandler refreshes the team list. A nonzero
 * status or any exception posts 400 with either the server message or a fixed text, which that
 * handler shows as a toast.
 */
package com.rallarix.association;

import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ApiClient;

import org.json.JSONObject;

class AssociationListTask implements Runnable {
    final ServiceNewActivity activity;

    AssociationListTask(ServiceNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ApiClient client = new ApiClient();
        try {
            String responsestr = client.request("/association/list", "userToken", UserSession.getInstance().token,
                    "type",
                    "0", "mr", 100+"", "start", activity.start + "");
            JSONObject json = new JSONObject(responsestr);
            if (json.getInt("status") != 0) {
                activity.handler.obtainMessage(400, json.getString("message")).sendToTarget();
            } else {
                // total acts only as a check: a reply without it throws and ends as 400, and its
                // value is not kept.
                json.getInt("total");
                String result = json.getString("result");
                // teamList is replaced, then message 1 refreshes the list.
                activity.teamList = client.parseList(activity.handler, result, new String[]{"id", "assocName"});
                activity.handler.sendEmptyMessage(1);
            }
        } catch (Exception e) {
            activity.handler.obtainMessage(400, "系统繁忙，请稍后再试").sendToTarget();
            e.printStackTrace();
        }
    }
}
