/*
 * Click handler that runs a new search on the "more results" screen through the activity's search
 * method.
 */
package com.rallarix.association;

import android.view.View;

class SearchMoreSearchListener implements View.OnClickListener {

	final AssociationSearchMoreActivity activity;

	SearchMoreSearchListener(AssociationSearchMoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.search();
	}
}
