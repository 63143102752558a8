/*
 * Marks the shown item as a favourite with the operation fixed at "0". The result goes to the
 * activity's handler: what 0 with the server message on a nonzero status, 500 on success, and 400
 * on any exception.
 */
package com.rallarix.association;

import android.os.Message;

import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ApiClient;

import org.json.JSONObject;

class AddFavoriteTask implements Runnable {
    final ServiceDetailActivity activity;

    AddFavoriteTask(ServiceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Maps type before the request: "1" gives "0", "2" gives "1", "3" gives "3", and "0" or
        // any other value leaves the empty string. This runs outside the try, so a null type
        // throws out of run and no message is posted.
        String aType = "";
        if (!activity.type.equals("0")) {
            if (activity.type.equals("1")) aType = "0";
            else if (activity.type.equals("2")) aType = "1";
            else if (activity.type.equals("3")) aType = "3";
        }
        ApiClient client = new ApiClient();
        try {
            String responsestr = client.request("/user/addfavorite", "userToken", UserSession.getInstance().token, "type", aType, "articleId", activity.serviceId, "operation", "0");
            JSONObject json = new JSONObject(responsestr);
            if (json.getInt("status") != 0) {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = json.getString("message");
                activity.handler.sendMessage(msg);
            } else {
                activity.handler.sendEmptyMessage(500);
            }
        } catch (Exception e) {
            activity.handler.sendEmptyMessage(400);
            e.printStackTrace();
        }
    }
}
