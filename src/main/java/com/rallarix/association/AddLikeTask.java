/*
 * Registers a like for the shown item. On status 0 it calls activity.updateLike(true) directly
 * rather than posting a message. A nonzero status posts what 0 with the server message, and an
 * exception posts 400.
 */
package com.rallarix.association;

import android.os.Message;

import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ApiClient;

import org.json.JSONObject;

class AddLikeTask implements Runnable {
    final ServiceDetailActivity activity;

    AddLikeTask(ServiceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Unlike the favourite and like-count tasks, this mapping is written into
        // activity.mappedType, which AddCommentTask, CommentListTask and IsFavoriteTask send, so
        // it changes their later requests too. For "0" or an unknown type the field keeps its
        // previous value.
        if (!activity.type.equals("0")) {
            if (activity.type.equals("1")) activity.mappedType = "0";
            else if (activity.type.equals("2")) activity.mappedType = "1";
            else if (activity.type.equals("3")) activity.mappedType = "3";
        }
        ApiClient client = new ApiClient();
        try {
            String responsestr = client.request("/user/addlike", "userToken", UserSession.getInstance().token, "type", activity.mappedType, "articleId", activity.serviceId);
            JSONObject json = new JSONObject(responsestr);
            if (json.getInt("status") != 0) {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = json.getString("message");
                activity.handler.sendMessage(msg);
            } else {
                activity.updateLike(true);
            }
        } catch (Exception e) {
            activity.handler.sendEmptyMessage(400);
            e.printStackTrace();
        }
    }
}
