/*
 * Enter button of the first-run guide: it opens the login screen and closes the guide.
 */
package com.rallarix.association;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class LeaderEnterClickListener implements OnClickListener {
	final LeaderActivity activity;

	LeaderEnterClickListener(LeaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, LoginActivity.class));
		// Finishing the guide means Back from the login screen does not return to it.
		activity.finish();
	}
}
