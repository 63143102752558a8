/*
 * Lists shared resources as text-only rows showing title, publishing type and add time.
 * updateItems swaps in a new list and triggers a redraw.
 */
package com.rallarix.association.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallarix.association.R;

import java.util.List;
import java.util.Map;

public class ResourceAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Map<String, Object>> items;
	
	public ResourceAdapter(Context context, List<Map<String, Object>> items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed index rather than the resource map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Keeps the caller's list reference without copying it, so later changes to that list appear
	 * on the next redraw. notifyDataSetChanged makes the list call getCount and getView again.
	 */
	public void updateItems(List<Map<String, Object>> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ResourceViewHolder holder;
		
		// A new row is inflated only when no recycled view is offered; otherwise the holder is
		// read from the tag.
		if (convertView == null) {
			holder = new ResourceViewHolder();
			convertView = this.inflater.inflate(R.layout.association_resource_item, null);
			holder.titleView = (TextView)convertView.findViewById(R.id.resource_title);
			holder.timeView = (TextView)convertView.findViewById(R.id.resource_time);
			holder.publisherView = (TextView)convertView.findViewById(R.id.resource_fabu);
			convertView.setTag(holder);
		} else {
			holder = (ResourceViewHolder)convertView.getTag();
		}
		
		// resourceName, typeName and addTime must all be non-null, because toString is called on
		// each.
		holder.titleView.setText(this.items.get(position).get("resourceName").toString());
		// The type name is shown after a fixed prefix string.
		holder.publisherView.setText("\u53d1\u5e03\u4e86" + this.items.get(position).get("typeName").toString());
		holder.timeView.setText(this.items.get(position).get("addTime").toString());
		
		return convertView;
	}
	
	class ResourceViewHolder {
		public TextView titleView;
		public TextView timeView;
		public TextView publisherView;
	}
}
