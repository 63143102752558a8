/*
 * Login screen with phone and password fields, plus links to sign-up and password reset. login
 * runs LoginRequestTask on a new thread, and LoginResultHandler, which holds this activity,
 * receives its result on the main thread.
 */
package com.rallarix.association;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;

import com.rallarix.association.custom.UserSession;

public class LoginActivity extends Activity {

	EditText phoneInput;
	EditText passwordInput;
	Handler handler = new LoginResultHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// Stores this activity in the shared session, where other screens can reach it.
		UserSession.getInstance().loginActivity = this;

		phoneInput = (EditText) findViewById(R.id.login_phone);
		passwordInput = (EditText) findViewById(R.id.psw);
		findViewById(R.id.login_btn).setOnClickListener(new LoginClickListener(this));
		findViewById(R.id.register).setOnClickListener(new LoginRegisterClickListener(this));
		findViewById(R.id.forget).setOnClickListener(new LoginResetPasswordClickListener(this));
	}

	/**
	 * Each tap starts a new request thread; nothing here stops two from running at once.
	 */
	void login() {
		new Thread(new LoginRequestTask(this)).start();
	}
}
