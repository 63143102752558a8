/*
 * Moves the welcome screen on by message code: 1001 opens LeaderActivity and 1000 opens
 * LoginActivity, and each one closes the welcome screen.
 */
package com.rallarix.association;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class WelcomeNavHandler extends Handler {
    final WelcomeActivity activity;

    WelcomeNavHandler(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1001://引导页
                activity.startActivity(new Intent(activity, LeaderActivity.class));
                activity.finish();
                break;

            case 1000://登录
                activity.startActivity(new Intent(activity, LoginActivity.class));
                activity.finish();
                break;
        }
        // Every code, handled or not, is also passed to the base Handler, whose handleMessage does
        // nothing by default.
        super.handleMessage(msg);
    }

}
