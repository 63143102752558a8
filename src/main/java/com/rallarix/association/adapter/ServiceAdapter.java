/*
 * Binds service maps to service_item rows. The picture comes from userThumb, the name from
 * serviceName and the time from addTime. A fourth line joins the user name and the published type
 * in two colours. Rows are recycled through a view holder stored in each view's tag.
 */
package com.rallarix.association.adapter;

import android.content.Context;
import android.text.Html;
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

public class ServiceAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> items;
	private LayoutInflater inflater;
	private BitmapUtils imageLoader;

	public ServiceAdapter(Context context, List<Map<String, Object>> items)

	{

		this.context = context;
		this.items = items;

		this.inflater = LayoutInflater.from(context);
		imageLoader = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ServiceViewHolder holder;

		if (convertView == null) {
			holder = new ServiceViewHolder();

			convertView = inflater.inflate(R.layout.service_item, null);
			holder.pic = (ImageView) convertView.findViewById(R.id.pic);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.team = (TextView) convertView.findViewById(R.id.team);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ServiceViewHolder) convertView.getTag();
		}
		// Both parts are wrapped in font tags and rendered through Html.fromHtml. For example,
		// userName "A" and type "T" give "A" in #0ec0a1, then "发布了T" ("published T") in #999999.
		// These two values are concatenated directly, so a null prints as "null". The toString()
		// calls below throw instead.
		String usernameString = "<font color=#0ec0a1>" + items.get(position).get("userName") + "</font>";
		String typeString = "<font color=#999999>" + "发布了" + items.get(position).get("type") + "</font>";
		holder.time.setText(items.get(position).get("addTime").toString());
		String result = usernameString + typeString;
		holder.team.setText(Html.fromHtml(result));
		holder.name.setText(items.get(position).get("serviceName").toString());
		imageLoader.display(holder.pic, items.get(position).get("userThumb").toString());
		return convertView;
	}

	/**
	 * Holds one row's child views so rebinding skips findViewById.
	 */
	class ServiceViewHolder {
		public ImageView pic;
		public TextView name;
		public TextView team;
		public TextView time;
	}

}
