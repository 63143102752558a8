/*
 * Opens the detail screen for a tapped followed item. Associations go to
 * AssociationDetailActivity, and anything else opens MyCardActivity as a user's card.
 */
package com.rallarix.association;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.rallarix.association.custom.AssociationMember;

/**
 * 关注项列表
 */
class AttentionItemClickListener implements AdapterView.OnItemClickListener {

	final AttentionActivity activity;
	
	AttentionItemClickListener(AttentionActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
    		long id) {
		AssociationMember item = activity.items.get(position);
    	// Items of type "ass" are the ones AttentionLoadTask builds, and their id is sent as
    	// assocId. Any other type is treated as a user, whose id is sent as targetUserId with type
    	// 0.
    	if (item.getType().equals("ass")) {
        	Intent intent = new Intent(activity, AssociationDetailActivity.class);
        	intent.putExtra("assocId", item.getId());
        	activity.startActivity(intent);
        } else {
        	Intent intent = new Intent(activity, MyCardActivity.class);
        	intent.putExtra("type", 0);
        	intent.putExtra("targetUserId", item.getId());
        	activity.startActivity(intent);
        }
	}
	
}
