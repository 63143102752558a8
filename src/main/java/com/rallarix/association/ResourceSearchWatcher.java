/*
 * Ties the resource search box to the activity: each text change passes the whole current text to
 * filterResources, and the before and after callbacks do nothing.
 */
package com.rallarix.association;

import android.text.Editable;
import android.text.TextWatcher;

/** Filters the loaded resources by name as the search text changes. */
class ResourceSearchWatcher implements TextWatcher {

	final AssociationResourceActivity activity;

	ResourceSearchWatcher(AssociationResourceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		activity.filterResources(s.toString());
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
