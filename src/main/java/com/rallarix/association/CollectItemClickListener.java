/*
 * Opens ServiceDetailActivity for a tapped favorite. It maps the item's type to the detail
 * screen's type and passes the item's articleId as id.
 */
package com.rallarix.association;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class CollectItemClickListener implements AdapterView.OnItemClickListener {
	
	/**
	 * Reset to "" on every click, so a value never carries over from an earlier tap.
	 */
	private String selectedType;
	final CollectActivity activity;
	
	CollectItemClickListener(CollectActivity activity) {
		this.activity = activity;
		this.selectedType = "";
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(activity, ServiceDetailActivity.class);
		// Reads from displayItems, which CollectHandler fills through fillDisplayItems, so
		// position must index that list.
		String type = activity.displayItems.get(position).get("type").toString();
		Log.e("type", type);
		selectedType = "";
		// The mapping is "0" to "1", "1" to "2", and "3" to "3".
		if (type.equals("0")) {
			selectedType = "1";
		}  else if (type.equals("1")) {
			selectedType = "2";
		} else if (type.equals("2")) {
			
		} else if (type.equals("3")) {
			selectedType = "3";
		}
		
		Log.e("type", type);
		
		// For "2" or any other value, selectedType stays "" and no detail loads.
		intent.putExtra("type", selectedType);
		intent.putExtra("id", activity.displayItems.get(position).get("articleId").toString());
        activity.startActivity(intent);
	}
}
