/*
 * Each click flips the activity's wifiOn flag, then passes the new value and wifiSwitch to
 * setWifiState so the switch shows it.
 */
package com.rallarix.association;

import android.view.View;

class AccountWifiClickListener implements View.OnClickListener {

	final AccountActivity activity;
	
	AccountWifiClickListener(AccountActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View  v) {
		this.activity.wifiOn = !this.activity.wifiOn;
		this.activity.setWifiState(this.activity.wifiSwitch, this.activity.wifiOn);
	}
	
}
