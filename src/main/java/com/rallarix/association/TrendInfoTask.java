/*
 * Loads a trend record for the detail screen, sending serviceId as trendId, stores fourteen fields
 * in activity.detail, and posts 4. A nonzero status posts what 0 with the server message.
 */
package com.rallarix.association;

import android.os.Message;

import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ApiClient;

import org.json.JSONObject;

class TrendInfoTask implements Runnable {
    final ServiceDetailActivity activity;

    TrendInfoTask(ServiceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ApiClient client = new ApiClient();
        try {
            String responsestr = client.request("/association/trendinfo", "userToken", UserSession.getInstance().token, "trendId", activity.serviceId);
            JSONObject json = new JSONObject(responsestr);
            if (json.getInt("status") != 0) {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = json.getString("message");
                activity.handler.sendMessage(msg);
            } else {
                String result = json.getString("result");
                // This replaces detail in full, so after message 4 it holds only these keys, not
                // those from ServiceDetailTask or ResourceInfoTask. parseMap receives the result
                // as a string, so an object-valued result is passed in its text form.
                activity.detail = client.parseMap(result, "isVote", "assocId", "id", "content", "trendTitleName", "addTime", "headThumb", "assocName", "trendTypeName", "desc", "assocThumb", "banners", "relationship", "foundingTime");
                activity.handler.sendEmptyMessage(4);
            }
        } catch (Exception e) {
            // As in ServiceDetailTask, failures post 0 with the app's busy text.
            activity.handler.obtainMessage(0, "系统繁忙，请稍后再试").sendToTarget();
            e.printStackTrace();
        }
    }
}
