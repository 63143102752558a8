package com.rallarix.association;

import android.view.View;

import com.rallarix.association.account.AccountSaver;

class AccountUpdateClickListener implements View.OnClickListener {
  final AccountActivity activity;

  AccountUpdateClickListener(AccountActivity activity) {
    this.activity = activity;
  }

  public void onClick(View v) {
    if (activity.checkingUpdate) return;
    activity.checkingUpdate = true;
    AccountSaver accountSaver = new AccountSaver(activity);
    accountSaver.save(activity.uiHandler);
  }
}
