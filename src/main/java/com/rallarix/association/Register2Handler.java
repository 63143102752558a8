/*
 * Handles the registration screen's results on the main thread: 400 shows the text in obj, 200
 * confirms and starts a login, and 201 stores the auto-login data and opens the main screen.
 */
package com.rallarix.association;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ToastUtil;
import com.rallarix.association.util.CryptoUtils;

class Register2Handler extends Handler {
  final Register2Activity activity;

  Register2Handler(Register2Activity activity) {
    this.activity = activity;
  }

  public void handleMessage(Message message) {
    if (message.what == 400) {
      ToastUtil.show(this.activity.getBaseContext(), message.obj.toString(), Toast.LENGTH_SHORT);
      return;
    }
    if (message.what == 200) {
      ToastUtil.show(this.activity.getBaseContext(), "注册成功", Toast.LENGTH_SHORT);
      activity.loginAfterRegister();
      return;
    }
    // Stores the phone, the MD5 of the typed password and the flag "1" under prefs "data", which
    // WelcomeActivity reads to log in without asking next time.
    if (message.what == 201) {
      SharedPreferences.Editor editor = this.activity
          .getSharedPreferences("data", Context.MODE_PRIVATE).edit();
      editor.putString("auto_name", this.activity.phone);
      editor.putString("auto_pass", CryptoUtils.md5(this.activity.passwordEdit
          .getText().toString()));
      editor.putString("auto_login", "1");
      editor.commit();
      this.activity
          .startActivity(new Intent(this.activity, MainActivity.class));
      activity.finish();
      // The login screen kept in UserSession is closed too, so going back from the main screen
      // skips both screens.
      UserSession.getInstance().loginActivity.finish();
    }
  }
}
