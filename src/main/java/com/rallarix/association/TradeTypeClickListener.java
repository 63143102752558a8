/*
 * Applies a tapped trade type: its name goes into the profession field, its typeId is kept for the
 * registration request, and the list is hidden.
 */
package com.rallarix.association;

import android.view.View;
import android.widget.AdapterView;

class TradeTypeClickListener implements AdapterView.OnItemClickListener {
	final Register2IndividualActivity activity;

	TradeTypeClickListener(Register2IndividualActivity ctx) {
		this.activity = ctx;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		activity.professionEdit.setText(activity.items.get(index)
				.get("typeName").toString());
		activity.chosenTradeTypeId = activity.items.get(index).get("typeId").toString();
		activity.listVisible = false;
		activity.updateListVisibility();
	}
}
