/*
 * Posts the text now in the activity's comment box as a comment on the shown item and reports the
 * outcome through the activity's handler. A nonzero status posts what 0 with the server message,
 * status 0 posts 300, and any exception posts 400.
 */
package com.rallarix.association;

import android.os.Message;

import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ApiClient;

import org.json.JSONObject;

class AddCommentTask implements Runnable {
    final ServiceDetailActivity activity;

    AddCommentTask(ServiceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ApiClient client = new ApiClient();
        try {
            // The comment text is read when run executes, not when the task is built, and
            // mappedType is sent exactly as the activity holds it.
            String responsestr = client.request("/user/addcomment", "userToken", UserSession.getInstance().token, "type", activity.mappedType, "articleId", activity.serviceId, "comment", activity.commentEdit.getEditableText().toString());
            JSONObject json = new JSONObject(responsestr);
            if (json.getInt("status") != 0) {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = json.getString("message");
                activity.handler.sendMessage(msg);
            } else {
                activity.handler.sendEmptyMessage(300);
            }
        } catch (Exception e) {
            activity.handler.sendEmptyMessage(400);
            e.printStackTrace();
        }
    }
}
