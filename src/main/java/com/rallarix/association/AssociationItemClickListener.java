/*
 * Sends the tapped team's id back to the calling activity as an Intent extra with result code 10,
 * then closes the chooser.
 */
package com.rallarix.association;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class AssociationItemClickListener implements AdapterView.OnItemClickListener {
	
	final MyTeamChooseActivity activity;
	
	AssociationItemClickListener(MyTeamChooseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent(); 
		// position indexes teams directly, so teams must be in the order shown; toString throws if
		// the entry has no id.
		data.putExtra("id", this.activity.teams.get(position).get("id").toString());
		this.activity.setResult(10, data);
		this.activity.finish();
	}
	
}
