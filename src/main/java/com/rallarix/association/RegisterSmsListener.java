/*
 * Puts a code delivered through the SMSBroadcastReceiver callback into the register screen's code
 * field, so the user need not type it.
 */
package com.rallarix.association;

import com.rallarix.association.readsms.SMSBroadcastReceiver;

class RegisterSmsListener implements SMSBroadcastReceiver.SmsCodeCallback {
	final RegisterActivity activity;
	RegisterSmsListener(RegisterActivity ctx) {
		this.activity = ctx;
	}

	@Override
	public void onSmsCodeReceived(String code) {
		activity.certCodeEdit.setText(code);
	}
}
