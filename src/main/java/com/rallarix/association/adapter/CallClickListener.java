/*
 * Calls the contact at a fixed row of a ContactAdapter. The stored phone number is first passed
 * through PhoneResolver, then used in a tel: URI, and an ACTION_CALL intent is started from the
 * adapter's context.
 */
package com.rallarix.association.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.rallarix.association.util.PhoneResolver;

class CallClickListener implements View.OnClickListener {
	private final int position;
	final ContactAdapter adapter;
	
	CallClickListener(ContactAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		String phoneNumber = PhoneResolver.getInstance().resolve(adapter.contacts.get(position).getPhone());
		String uri = "tel:" + phoneNumber;
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
		adapter.context.startActivity(intent);
	}
}
