/*
 * Runs on the Looper of the thread that created it and acts only on what=200 from
 * PermissionUpdateTask. For that code it shows a success toast and stores activity.selected as the
 * session permission. Every other code is ignored.
 */
package com.rallarix.association;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ToastUtil;

class PrivacyHandler extends Handler {
  final PrivacyActivity activity;

  PrivacyHandler(PrivacyActivity activity) {
    this.activity = activity;
  }

  public void handleMessage(Message message) {
    if (message.what == 200) {
      ToastUtil.show(this.activity.getBaseContext(), "修改成功", Toast.LENGTH_SHORT);
      UserSession.getInstance().permission = activity.selected;
      return;
    } 
  }
}
