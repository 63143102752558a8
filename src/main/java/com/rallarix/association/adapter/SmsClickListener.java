package com.rallarix.association.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.rallarix.association.util.PhoneResolver;

/**
 * Opens an SMS to the contact at the position captured at bind time. The number passes through
 * PhoneResolver first.
 */
class SmsClickListener implements View.OnClickListener {
	private final int position;
	final ContactAdapter adapter;
	
	SmsClickListener(ContactAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		String phoneNumber = PhoneResolver.getInstance().resolve(adapter.contacts.get(position).getPhone());
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
		adapter.context.startActivity(intent);
	}
}
