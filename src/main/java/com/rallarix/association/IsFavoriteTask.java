package com.rallarix.association;

import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ApiClient;

import org.json.JSONObject;

class IsFavoriteTask implements Runnable {
    final ServiceDetailActivity activity;

    IsFavoriteTask(ServiceDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Only the reply's status code is kept, written to activity.favoriteStatus. No handler message is sent
     * unless the call throws.
     */
    @Override
    public void run() {
        ApiClient client = new ApiClient();
        try {
            String responsestr = client.request("/user/isfavorite", "userToken", UserSession.getInstance().token, "type", activity.mappedType, "articleId", activity.serviceId);
            JSONObject json = new JSONObject(responsestr);
            activity.favoriteStatus = json.getInt("status");
        } catch (Exception e) {
            activity.handler.sendEmptyMessage(400);
            e.printStackTrace();
        }
    }
}
