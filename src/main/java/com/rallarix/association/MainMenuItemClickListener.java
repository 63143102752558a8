/*
 * A tap on a user menu row passes its position to openMenuItem, which opens the screen registered
 * for that row.
 */
package com.rallarix.association;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class MainMenuItemClickListener implements OnItemClickListener {
	final MainActivity activity;

	MainMenuItemClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.openMenuItem(position);
	}
}
