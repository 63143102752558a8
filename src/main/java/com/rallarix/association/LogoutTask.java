package com.rallarix.association;

import android.content.Intent;
import android.util.Log;

import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ApiClient;

class LogoutTask implements Runnable {
    final AccountLogoutListener listener;

    LogoutTask(AccountLogoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        ApiClient client = new ApiClient();
        try {
            // The reply is ignored, so navigation runs whenever the call does not throw.
            client.request("/user/loginout", "userToken", UserSession.getInstance().token);
            listener.activity.startActivity(new Intent(UserSession.getInstance().mainActivity, LoginActivity.class));
            listener.activity.finish();
            // Both the calling screen and the one held in UserSession are finished.
            UserSession.getInstance().mainActivity.finish();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("qqqqqqq", "" + e);
        }
    }
}
