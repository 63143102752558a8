/*
 * Asks whether the user has liked the shown item and passes the answer to activity.updateLike. The
 * server gets one article string joining serviceId and the mapped type. At status 0 any non-empty
 * result counts as liked and an empty one does not. A nonzero status posts what 0 with the
 * message, and an exception posts 400.
 */
package com.rallarix.association;

import android.os.Message;

import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ApiClient;

import org.json.JSONObject;

class IsLikeTask implements Runnable {
    final ServiceDetailActivity activity;

    IsLikeTask(ServiceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ApiClient client = new ApiClient();
        String aType = "";
        if (!activity.type.equals("0")) {
            if (activity.type.equals("1")) aType = "0";
            else if (activity.type.equals("2")) aType = "1";
            else if (activity.type.equals("3")) aType = "3";
        }
        // For serviceId "42" and type "2" this gives "42,1"; type "0" gives "42," with nothing
        // after the comma.
        String param = activity.serviceId + "," + aType;
        try {
            String responsestr = client.request("/user/islike", "userToken", UserSession.getInstance().token, "article", param);
            JSONObject json = new JSONObject(responsestr);
            if (json.getInt("status") == 0) {
                if (json.getString("result").length() != 0) {
                    activity.updateLike(true);
                } else {
                    activity.updateLike(false);
                }
            } else {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = json.getString("message");
                activity.handler.sendMessage(msg);
            }
        } catch (Exception e) {
            activity.handler.sendEmptyMessage(400);
            e.printStackTrace();
        }
    }
}
