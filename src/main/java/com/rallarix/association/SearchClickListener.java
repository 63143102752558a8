/*
 * Click handler that runs the search screen's search method; the listener passes nothing, so the
 * activity supplies the query.
 */
package com.rallarix.association;

import android.view.View;

class SearchClickListener implements View.OnClickListener {

	final AssociationSearchActivity activity;

	SearchClickListener(AssociationSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.search();
	}
}
