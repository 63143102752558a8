package com.rallarix.association.readsms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an incoming SMS (SMS_RECEIVED, registered at run time by the code screens) and hands the
 * first 6-digit number in its text to the callback.
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {

	public interface SmsCodeCallback {
		void onSmsCodeReceived(String code);
	}

	private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{6}(?!\\d)");

	private SmsCodeCallback callback;

	public void setCallback(SmsCodeCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
		if (messages == null || callback == null) {
			return;
		}
		StringBuilder text = new StringBuilder();
		for (SmsMessage message : messages) {
			if (message != null && message.getMessageBody() != null) {
				text.append(message.getMessageBody());
			}
		}
		Matcher matcher = CODE.matcher(text);
		if (matcher.find()) {
			callback.onSmsCodeReceived(matcher.group());
		}
	}
}
