/*
 * Loads a service record for the detail screen, stores its fields in activity.detail, and then
 * posts 3. A nonzero status posts what 0 with the server message, so on any failure the handler
 * receives what 0 with a string in obj.
 */
package com.rallarix.association;

import android.os.Message;

import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ApiClient;

import org.json.JSONObject;

class ServiceDetailTask implements Runnable {
    final ServiceDetailActivity activity;

    ServiceDetailTask(ServiceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ApiClient client = new ApiClient();
        try {
            String responsestr = client.request("/service/detail", "userToken", UserSession.getInstance().token, "serviceId", activity.serviceId);
            JSONObject json = new JSONObject(responsestr);
            if (json.getInt("status") != 0) {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = json.getString("message");
                activity.handler.sendMessage(msg);
            } else {
                String result = json.getString("result");
                // These eight keys differ from those ResourceInfoTask and TrendInfoTask put in
                // detail, so whatever reads detail after message 3 must use these names.
                activity.detail = client.parseMap(result, "userId", "time", "head", "serviceName", "assocId", "assocName", "serviceContent", "serviceMessager");
                activity.handler.sendEmptyMessage(3);
            }
        } catch (Exception e) {
            // Failures here post 0 with the app's busy text, not 400 as the like and comment tasks do.
            activity.handler.obtainMessage(0, "系统繁忙，请稍后再试").sendToTarget();
            e.printStackTrace();
        }
    }
}
