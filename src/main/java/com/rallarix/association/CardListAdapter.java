/*
 * Adapts a list of card maps to card_exp_item rows, each showing a name, an authentication badge
 * and an avatar loaded through xUtils BitmapUtils. Rows reuse their views through a ViewHolder
 * kept in each view's tag. setData swaps the whole list and refreshes the rows.
 */
package com.rallarix.association;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;
import java.util.Map;

class CardListAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Each map must hold name, isAuthen and head, because getView calls toString on each value and
	 * a missing key throws.
	 */
	private List<Map<String, Object>> items;
	private LayoutInflater inflater;
	
	private BitmapUtils imageLoader;
	
	public CardListAdapter(Context context, List<Map<String, Object>> items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = new BitmapUtils(context);
	}
	
	/**
	 * Keeps the caller's list reference instead of copying it, then notifies the view to rebind.
	 */
	public void setData(List<Map<String, Object>> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the map, so callers read the data from their own
		// list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.card_exp_item, null);

            holder.headView = (ImageView)convertView.findViewById(R.id.head);
            holder.nameView = (TextView)convertView.findViewById(R.id.name);
            holder.authView = (TextView)convertView.findViewById(R.id.auth);
            holder.msgView = (ImageView)convertView.findViewById(R.id.msg);
            holder.phoneView = (ImageView)convertView.findViewById(R.id.phone);
            
            convertView.setTag(holder);
		} else {
			// A recycled row carries its holder in the tag set above, which skips the findViewById
			// lookups.
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.nameView.setText(items.get(position).get("name").toString());
		// An isAuthen of "1" shows auth_no with 未认证. Any other value, such as "0", shows auth_ok
		// with 已认证.
		if (items.get(position).get("isAuthen").toString().equals("1")) {
			Drawable drawable = context.getResources().getDrawable(R.drawable.auth_no);
			// setCompoundDrawables needs explicit bounds, taken here from the drawable's minimum
			// size; the else branch uses the intrinsic-bounds variant instead.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			
			holder.authView.setCompoundDrawables(drawable, null, null, null);
			holder.authView.setText("未认证");
		} else {
			holder.authView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.auth_ok, 0, 0, 0);
			holder.authView.setText("已认证");
		}
		// The message and phone icons are hidden on every row, whether new or reused.
		holder.msgView.setVisibility(View.GONE);
		holder.phoneView.setVisibility(View.GONE);
		
		// The head value is passed as the image URL, and BitmapUtils loads it into the row's view
		// asynchronously.
		imageLoader.display(holder.headView, items.get(position).get("head").toString());
		
		return convertView;
	}
	
	/**
	 * Caches a row's child views so that each recycled row is bound without searching the layout
	 * again.
	 */
	class ViewHolder {
        public TextView nameView;
        public ImageView headView;
        public TextView authView;
        public ImageView msgView;
        public ImageView phoneView;
	}
}
