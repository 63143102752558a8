/*
 * Fetches the like total for the shown item and posts it as what 1, with the total as a string in
 * obj and arg1 carrying the liked flag given at construction. A nonzero status posts what 0 with
 * the server message, and any exception posts 400.
 */
package com.rallarix.association;

import android.os.Message;

import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ApiClient;

import org.json.JSONObject;

class LikeCountTask implements Runnable {
    final ServiceDetailActivity activity;
    private final Boolean liked;

    LikeCountTask(ServiceDetailActivity activity, Boolean liked) {
        this.activity = activity;
        this.liked = liked;
    }

    @Override
    public void run() {
        ApiClient client = new ApiClient();
        try {
            // Uses the same mapping as AddFavoriteTask, but inside the try, so a null type ends as
            // 400 instead of escaping run. "0" or an unknown type sends an empty type.
            String aType = "";
            if (!activity.type.equals("0")) {
                if (activity.type.equals("1")) aType = "0";
                else if (activity.type.equals("2")) aType = "1";
                else if (activity.type.equals("3")) aType = "3";
            }
            String responsestr = client.request("/user/likenumber", "userToken", UserSession.getInstance().token, "type", aType, "articleId", activity.serviceId);
            JSONObject json = new JSONObject(responsestr);
            if (json.getInt("status") != 0) {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = json.getString("message");
                activity.handler.sendMessage(msg);
            } else {
                Message msg = new Message();
                // getString also accepts a numeric total and turns it into text, so a total of 12
                // arrives as "12".
                msg.obj = json.getString("total");
                msg.what = 1;
                // arg1 is 0 when liked is true and 1 otherwise. A null liked throws on
                // unboxing, which ends as message 400.
                if (liked) {
                    msg.arg1 = 0;
                } else {
                    msg.arg1 = 1;
                }
                activity.handler.sendMessage(msg);
            }
        } catch (Exception e) {
            activity.handler.sendEmptyMessage(400);
            e.printStackTrace();
        }
    }
}
