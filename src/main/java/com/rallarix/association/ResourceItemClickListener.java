package com.rallarix.association;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A resource row opens the resource's detail (type "2"). */
class ResourceItemClickListener implements AdapterView.OnItemClickListener {

	final AssociationResourceActivity activity;

	ResourceItemClickListener(AssociationResourceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The rows shown are the resources whose name holds the search text, as the activity filters them.
		String filter = ((EditText) activity.findViewById(R.id.resource_search)).getText().toString();
		List<Map<String, Object>> shown = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> resource : activity.resources) {
			if (resource.get("resourceName").toString().indexOf(filter) != -1) {
				shown.add(resource);
			}
		}
		Intent intent = new Intent(activity, ServiceDetailActivity.class);
		intent.putExtra("id", shown.get(position).get("id").toString());
		intent.putExtra("type", "2");
		activity.startActivity(intent);
	}
}
