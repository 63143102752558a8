/*
 * Sends the chosen permission value, as a decimal string, to /user/permission for the session
 * user. It posts what=200 to PrivacyActivity's handler only when the reply status is 0.
 * PrivacyHandler then shows a success toast and copies activity.selected into
 * UserSession.permission. A non-zero status or any exception sends nothing, so the session value
 * stays as it was.
 */
package com.rallarix.association;

import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ApiClient;

import org.json.JSONObject;

class PermissionUpdateTask implements Runnable {
  final PrivacyActivity activity;
  private final int permission;

  PermissionUpdateTask(PrivacyActivity activity, int permission) {
    this.activity = activity;
    this.permission = permission;
  }

  public void run() {
    ApiClient apiClient = new ApiClient();
    try {
      String response = apiClient.request("/user/permission", "userToken", UserSession.getInstance().userToken, "permission",
          String.valueOf(this.permission));
      JSONObject jsonObject = new JSONObject(response);
      int status = jsonObject.getInt("status");
      if (status == 0) {
        this.activity.handler.sendEmptyMessage(200);
        return;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
