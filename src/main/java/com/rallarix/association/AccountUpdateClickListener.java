/*
 * Starts one update check per tap, using the activity's checkingUpdate flag so a second tap while
 * a check runs is ignored.
 */
package com.rallarix.association;

import android.view.View;

import com.rallarix.association.account.UpdateChecker;

class AccountUpdateClickListener implements View.OnClickListener {
  final AccountActivity activity;

  AccountUpdateClickListener(AccountActivity activity) {
    this.activity = activity;
  }

  public void onClick(View v) {
    if (activity.checkingUpdate) return;
    activity.checkingUpdate = true;
    UpdateChecker updateChecker = new UpdateChecker(activity);
    updateChecker.check(activity.uiHandler);
  }
}
