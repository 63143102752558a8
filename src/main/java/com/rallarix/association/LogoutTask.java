/*
 * Tells the server that the session token is ending; nothing waits on the reply and no handler is
 * involved.
 */
package com.rallarix.association;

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
            // The reply is ignored; AccountLogoutListener has already gone back to the login screen.
            client.request("/user/loginout", "userToken", UserSession.getInstance().token);
        } catch (Exception e) {
            // Failures are only printed and logged, so a failed logout request is never shown to
            // the user.
            e.printStackTrace();
            Log.e("qqqqqqq", "" + e);
        }
    }
}
