/*
 * Puts the code passed to this SMSBroadcastReceiver callback into the reset screen's code field,
 * so the user need not type it.
 */
package com.rallarix.association;

import com.rallarix.association.readsms.SMSBroadcastReceiver;

class ResetSmsListener implements SMSBroadcastReceiver.SmsCodeCallback {
	final ResetPasswordActivity activity;
	
	ResetSmsListener(ResetPasswordActivity ctx) {
		this.activity = ctx;
	}
	
	@Override
	public void onSmsCodeReceived(String code) {
		activity.certCodeEdit.setText(code);
	}
}
