/*
 * Shows a list of associations with a thumbnail, name, description and founding time. Rows are
 * recycled through a holder stored in each view's tag and are bound only from the map at each
 * position, without any click listeners.
 */
package com.rallarix.association.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallarix.association.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;
import java.util.Map;

public class FriendAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Map<String, Object>> items;
	private BitmapUtils imageLoader;
	
	public FriendAdapter(Context context, List<Map<String, Object>> items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = new BitmapUtils(context);
	}
	
	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed index rather than the map, so getItem cannot be used to reach the
		// row's data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendViewHolder holder;
		
		// A row is inflated and its child views looked up only when no recycled view is offered;
		// otherwise the holder is taken from the tag. Every bound field is therefore set again on
		// each call.
		if (convertView == null) {
			holder = new FriendViewHolder();
			convertView = this.inflater.inflate(R.layout.association_friendly_item, null);
			holder.picView = (ImageView)convertView.findViewById(R.id.friend_pic);
			holder.nameView = (TextView)convertView.findViewById(R.id.friend_name);
			holder.infoView = (TextView)convertView.findViewById(R.id.friend_info);
			holder.timeView = (TextView)convertView.findViewById(R.id.friend_time);
			convertView.setTag(holder);
		} else {
			holder = (FriendViewHolder)convertView.getTag();
		}
		
		// assocName, desc, foundingTime and assocThumb must all be non-null, because toString is
		// called on each; a missing key throws NullPointerException.
		holder.nameView.setText(this.items.get(position).get("assocName").toString());
		holder.infoView.setText(this.items.get(position).get("desc").toString());
		holder.timeView.setText(this.items.get(position).get("foundingTime").toString());
		// The thumbnail string is handed to BitmapUtils.display, which loads the image into the
		// recycled ImageView.
		imageLoader.display(holder.picView, this.items.get(position).get("assocThumb").toString());
		
		return convertView;
	}
	
	class FriendViewHolder {
		public ImageView picView;
		public TextView nameView;
		public TextView infoView;
		public TextView timeView;
	}
}
