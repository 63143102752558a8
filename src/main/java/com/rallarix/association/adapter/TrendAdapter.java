/*
 * Lists association activity posts with a head thumbnail, title name, type name, HTML-derived
 * content and add time. Rows are reused through a holder stored in each view's tag.
 */
package com.rallarix.association.adapter;

import android.annotation.SuppressLint;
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

public class TrendAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Map<String, Object>> items;
	private BitmapUtils imageLoader;
	
	public TrendAdapter(Context context, List<Map<String, Object>> items) {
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
		// Returns the boxed index, not the post's map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TrendViewHolder holder;
		
		// A row is inflated and its views looked up only when no recycled view is offered;
		// otherwise the holder from the tag is reused and every field is rebound.
		if (convertView == null) {
			holder = new TrendViewHolder();
			convertView = this.inflater.inflate(R.layout.team_item, null);
			holder.picView = (ImageView)convertView.findViewById(R.id.team_item_pic);
			holder.nameView = (TextView)convertView.findViewById(R.id.team_item_name);
			holder.typeView = (TextView)convertView.findViewById(R.id.team_item_infotype);
			holder.contentView = (TextView)convertView.findViewById(R.id.team_item_info);
			holder.timeView = (TextView)convertView.findViewById(R.id.team_item_time);
			convertView.setTag(holder);
		} else {
			holder = (TrendViewHolder)convertView.getTag();
		}
		
		// trendTitleName and headThumb must be non-null because toString is called on them. The
		// type, content and time are concatenated with an empty string instead, so a null shows as
		// "null".
		holder.nameView.setText(this.items.get(position).get("trendTitleName").toString());
		holder.typeView.setText(this.items.get(position).get("trendTypeName") + "");
		// The content is parsed with Html.fromHtml and then concatenated into a plain String, so
		// markup is stripped and spans are lost. For example, "<b>Hi</b>" shows as "Hi", and a
		// null content becomes the text "null".
		holder.contentView.setText("" + Html.fromHtml(this.items.get(position).get("content") + ""));
		holder.timeView.setText(this.items.get(position).get("addTime") + "");
		
		imageLoader.display(holder.picView, this.items.get(position).get("headThumb").toString());
		
		return convertView;
	}
	
	class TrendViewHolder {
		public ImageView picView;
		public TextView nameView;
		public TextView typeView;
		public TextView contentView;
		public TextView timeView;
	}
}
