/*
 * Reruns the favorites search on every text change, passing the whole current text to search. The
 * before-change and after-change callbacks do nothing.
 */
package com.rallarix.association;

import android.text.Editable;
import android.text.TextWatcher;

class CollectSearchWatcher implements TextWatcher {
	
	final CollectActivity activity;
	
	CollectSearchWatcher(CollectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence editable, int start, int before,
			int count) {
		// This fires for deletions too, so an emptied box searches with "".
		activity.search(editable.toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
