/*
 * Click handler that closes the association trend screen by calling finish on it.
 */
package com.rallarix.association;

import android.view.View;

class TrendFinishListener implements View.OnClickListener {

	final AssociationTrendActivity activity;

	TrendFinishListener(AssociationTrendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
