/*
 * Click handler that closes the association search screen by calling finish on it.
 */
package com.rallarix.association;

import android.view.View;

class SearchFinishListener implements View.OnClickListener {

	final AssociationSearchActivity activity;

	SearchFinishListener(AssociationSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
