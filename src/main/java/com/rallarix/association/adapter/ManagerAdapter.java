/*
 * Lists association managers with a photo, user name and job title. Rows are reused through a
 * holder kept in each view's tag.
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

public class ManagerAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Map<String, Object>> items;
	private BitmapUtils imageLoader;
	
	public ManagerAdapter(Context context, List<Map<String, Object>> items) {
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
		// Returns the boxed index, not the manager's map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ManagerViewHolder holder;
		
		// A new row is inflated and looked up only when no recycled view is offered; otherwise the
		// cached holder is reused and all three fields are rebound.
		if (convertView == null) {
			holder = new ManagerViewHolder();
			convertView = this.inflater.inflate(R.layout.association_manager_item, null);
			holder.picView = (ImageView)convertView.findViewById(R.id.association_manager_pic);
			holder.nameView = (TextView)convertView.findViewById(R.id.association_manager_name);
			holder.jobView = (TextView)convertView.findViewById(R.id.association_manager_job);
			convertView.setTag(holder);
		} else {
			holder = (ManagerViewHolder)convertView.getTag();
		}
		
		// userName and memberThumb must be present because toString is called on them.
		// jobTitleName is concatenated with an empty string, so a missing title shows the text
		// "null" instead of throwing.
		holder.nameView.setText(this.items.get(position).get("userName").toString());
		holder.jobView.setText(this.items.get(position).get("jobTitleName") + "");
		imageLoader.display(holder.picView, this.items.get(position).get("memberThumb").toString());
		
		return convertView;
	}
	
	class ManagerViewHolder {
		public ImageView picView;
		public TextView nameView;
		public TextView jobView;
	}
}
