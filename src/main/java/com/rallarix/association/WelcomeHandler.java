/*
 * Routes the welcome screen when a message arrives. 400 shows obj as a toast and opens the login
 * screen, 200 opens the main screen, and other codes do nothing.
 */
package com.rallarix.association;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.rallarix.association.util.ToastUtil;

class WelcomeHandler extends Handler {
    final WelcomeActivity activity;

    WelcomeHandler(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 400) {
            ToastUtil.show(activity.getBaseContext(), msg.obj.toString(), Toast.LENGTH_SHORT);
            activity.startActivity(new Intent(activity, LoginActivity.class));
            activity.finish();
        } else if (msg.what == 200) {
            // A VIEW intent goes to handleUrlIntent instead of the main screen. finish runs first,
            // but it only schedules the close, so the method can still use the activity.
            if (Intent.ACTION_VIEW.equals(activity.getIntent().getAction())) {
                activity.finish();
                activity.handleUrlIntent();
            } else {
                activity.startActivity(new Intent(activity, MainActivity.class));
                activity.finish();
            }
        }
    }
}
