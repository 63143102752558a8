/*
 * Fetches one batch of comments for the shown item, with mr fixed at 20 and the start given to the
 * constructor, and stores them in activity.comments as five-key maps. Status 0 then posts 200, a
 * nonzero status posts what 0 with the server message, and any exception posts 400.
 */
package com.rallarix.association;

import android.os.Message;

import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ApiClient;

import org.json.JSONObject;

class CommentListTask implements Runnable {
    final ServiceDetailActivity activity;
    /**
     * Fixed for each task, so every batch needs a new CommentListTask; it is sent as a decimal
     * string, so 40 is sent as "40".
     */
    private final int start;

    CommentListTask(ServiceDetailActivity activity, int start) {
        this.activity = activity;
        this.start = start;
    }

    @Override
    public void run() {
        ApiClient client = new ApiClient();
        try {
            String responsestr = client.request("/user/commentlist", "userToken", UserSession.getInstance().token, "type", activity.mappedType, "articleId", activity.serviceId, "mr", "20", "start", start + "");
            JSONObject json = new JSONObject(responsestr);
            if (json.getInt("status") != 0) {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = json.getString("message");
                activity.handler.sendMessage(msg);
            } else {
                json.getInt("total");
                String result = json.getString("result");
                activity.comments = client.parseList(activity.handler, result, "articleUserName", "articleUserThumb", "addTime", "comment", "id");
                activity.handler.sendEmptyMessage(200);
            }
        } catch (Exception e) {
            activity.handler.sendEmptyMessage(400);
            e.printStackTrace();
        }
    }
}
