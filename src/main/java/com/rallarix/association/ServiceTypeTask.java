/*
 * Loads the service types for the new-service form, choosing the endpoint by serviceType: 0 uses
 * the type list and any other value the help-type list. It then posts 0 so ServiceNewHandler draws
 * them. Any exception posts 400 with a fixed text.
 */
package com.rallarix.association;

import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ApiClient;

class ServiceTypeTask implements Runnable {
    final ServiceNewActivity activity;

    ServiceTypeTask(ServiceNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ApiClient client = new ApiClient();
        String action = activity.serviceType == 0 ? "/service/type" : "/service/helptype";
        try {
            String responsestr = client.request(action, "userToken", UserSession.getInstance().token);
            // Unlike the other tasks, status is not read here. The reply goes through
            // checkResponse, its result is parsed, and 0 is posted whenever neither call throws.
            responsestr = client.checkResponse(activity.handler, responsestr);
            activity.typeList = client.parseList(activity.handler, responsestr, new String[]{"typeName", "typeId"});
            activity.handler.sendEmptyMessage(0);
        } catch (Exception e) {
            activity.handler.obtainMessage(400, "系统繁忙，请稍后再试").sendToTarget();
            e.printStackTrace();
        }
    }
}
