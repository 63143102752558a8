/*
 * Submits a new service entry built from ServiceNewActivity's form fields together with its
 * serviceType, typeId and assocId. Status 0 posts 2, which ServiceNewHandler answers by clearing
 * the form and closing the screen. A nonzero status posts 400 with the server message, and an
 * exception posts 400 with a fixed text; that handler shows either one as a toast.
 */
package com.rallarix.association;

import android.os.Message;

import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ApiClient;

import org.json.JSONObject;

class AddServiceTask implements Runnable {
    final ServiceNewActivity activity;

    AddServiceTask(ServiceNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ApiClient client = new ApiClient();
        try {
            // serviceType becomes a string by concatenation with "", so 0 is sent as "0".
            String responsestr = client.request("/service/addservice", "serviceType", activity.serviceType + "",
                    "userToken", UserSession.getInstance().token, "serviceName",
                    activity.titleInput.getText().toString(), "typeId", activity.typeId,
                    "assocId", activity.assocId, "serviceContent",
                    activity.contentInput.getText().toString(), "contact",
                    activity.telInput.getText().toString());
            JSONObject json = new JSONObject(responsestr);
            int status = json.getInt("status");
            // message is read before status; a reply without it gives "".
            String msg = json.optString("message");
            if (status != 0) {
                Message m = new Message();
                m.what = 400;
                m.obj = msg;
                activity.handler.sendMessage(m);
            } else {
                activity.handler.sendEmptyMessage(2);
            }
        } catch (Exception e) {
            activity.handler.obtainMessage(400, "系统繁忙，请稍后再试").sendToTarget();
            e.printStackTrace();
        }
    }
}
