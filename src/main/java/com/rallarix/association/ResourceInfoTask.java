/*
 * Loads a resource record for the detail screen, sending serviceId as resourceId, stores it in
 * activity.detail and posts 5. A nonzero status posts what 0 with the server message, and an
 * exception posts what 0 with a fixed text.
 */
package com.rallarix.association;

import android.os.Message;

import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ApiClient;

import org.json.JSONObject;

class ResourceInfoTask implements Runnable {
    final ServiceDetailActivity activity;

    ResourceInfoTask(ServiceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ApiClient client = new ApiClient();
        try {
            String responsestr = client.request("/association/resourceinfo", "userToken", UserSession.getInstance().token, "resourceId", activity.serviceId);
            JSONObject json = new JSONObject(responsestr);
            if (json.getInt("status") != 0) {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = json.getString("message");
                activity.handler.sendMessage(msg);
            } else {
                String result = json.getString("result");
                // detail is replaced by a map of these seven keys. ServiceDetailTask and
                // TrendInfoTask write the same field with other key sets and post 3 and 4, so the
                // message code shows which shape detail holds.
                activity.detail = client.parseMap(result, "addTime", "assocName", "isVote", "assocHead", "resourceName", "id", "content");
                activity.handler.sendEmptyMessage(5);
            }
        } catch (Exception e) {
            activity.handler.obtainMessage(0, "系统繁忙，请稍后再试").sendToTarget();
            e.printStackTrace();
        }
    }
}
