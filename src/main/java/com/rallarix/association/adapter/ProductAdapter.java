/*
 * Shows a list of product maps. Each row has a picture, a name, a discounted price, a
 * struck-through original price, and a place or specification line chosen by the map's type. Every
 * bind attaches fresh change and delete listeners that report to the shared Handler: what=3 with
 * the position in arg1, or what=2 with the productId in obj. When editable is false both buttons
 * are hidden. setItems swaps the whole list and redraws.
 */
package com.rallarix.association.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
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

public class ProductAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Package-visible so ProductDeleteClick can read the clicked row's productId from it.
	 */
	List<Map<String, Object>> items;
	private LayoutInflater inflater;
	public Handler handler;
	/**
	 * Fixed at construction; when false, every bind hides change and delete.
	 */
	boolean editable;
	private BitmapUtils imageLoader;

	public ProductAdapter(Context context, Handler handler, List<Map<String, Object>> items, boolean editable) {

		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.handler = handler;
		this.editable = editable;
		imageLoader = new BitmapUtils(context);
	}

	public void setItems(List<Map<String, Object>> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductViewHolder holder;

		if (convertView == null) {
			holder = new ProductViewHolder();

			convertView = inflater.inflate(R.layout.product_item, null);
			holder.pic = (ImageView) convertView.findViewById(R.id.pic);
			holder.name = (TextView) convertView.findViewById(R.id.name);			
			holder.nowPrice = (TextView) convertView.findViewById(R.id.nowprice);
			holder.oldPrice = (TextView) convertView.findViewById(R.id.oldprice);
			holder.specification=(TextView)convertView.findViewById(R.id.specification);
			holder.place=(TextView)convertView.findViewById(R.id.place);			
			holder.change=(TextView)convertView.findViewById(R.id.change);
			holder.delete=(TextView)convertView.findViewById(R.id.del);
			convertView.setTag(holder);
		} else {
			holder = (ProductViewHolder) convertView.getTag();
		}
		// Type "0" shows the origin-place and specification labels. Any other type shows a
		// location label and sets the specification to empty text, so a recycled row keeps no old
		// value. Each toString() here throws NullPointerException if its key is missing.
		if(items.get(position).get("type").toString().equals("0"))
		{
			holder.place.setText("产地："+ items.get(position).get("originPlace").toString());
			holder.specification.setText("规格："+items.get(position).get("standard").toString());
		}
		else
		{
			holder.place.setText("地点："+ items.get(position).get("originPlace").toString());
			holder.specification.setText("");
		}
		holder.name.setText(items.get(position).get("productName").toString());
		holder.nowPrice.setText("¥" + items.get(position).get("discount").toString());		
		holder.oldPrice.setText("¥" + items.get(position).get("price").toString());
		// OR-ing keeps the view's existing paint flags and adds strike-through.
		holder.oldPrice.setPaintFlags(holder.oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
		imageLoader.display(holder.pic, items.get(position).get("productThumb").toString());
		// New listeners are made on each bind, so a recycled row reports its current position.
		holder.change.setOnClickListener(new ProductChangeClick(this, position));
		holder.delete.setOnClickListener(new ProductDeleteClick(this, position));				
		if(!editable)
		{
			holder.delete.setVisibility(View.GONE);
			holder.change.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Child views of one product_item row, kept in the row's tag.
	 */
	class ProductViewHolder {
		public ImageView pic;
		public TextView name;
		public TextView place;
		public TextView nowPrice;
		public TextView oldPrice;
		public TextView specification;
		public TextView change;
		public TextView delete;
	}

}
