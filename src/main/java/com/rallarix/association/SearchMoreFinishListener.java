/*
 * Click handler that closes the "more results" search screen by calling finish on the activity.
 */
package com.rallarix.association;

import android.view.View;

class SearchMoreFinishListener implements View.OnClickListener {

	final AssociationSearchMoreActivity activity;

	SearchMoreFinishListener(AssociationSearchMoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
