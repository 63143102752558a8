/*
 * Binds each association map to a row showing a thumbnail, name, founding time and a follow
 * button, and sends taps on that button to a background request. The constructor and updateItems
 * both store this adapter and its current list in the UserSession singleton, so other code sees
 * the same list the rows show. A tap goes from AttentionClickListener, which reads the row index
 * from the button's tag, to AttentionRequest on a new thread. That request reports its outcome
 * through the handler passed in here.
 */
package com.rallarix.association.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallarix.association.R;
import com.rallarix.association.custom.UserSession;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;
import java.util.Map;

public class AssociationListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Package-visible so AttentionRequest can look up the id of the tapped row.
     */
    List<Map<String, Object>> items;
    private BitmapUtils imageLoader;
    /**
     * Receives the result codes that AttentionRequest posts from its worker thread.
     */
    Handler handler;
    /**
     * Row whose follow button was tapped last. It is written on the UI thread by
     * AttentionClickListener and read there by the AttentionRequest it creates.
     */
    int clickedPosition;

    public AssociationListAdapter(Context context, List<Map<String, Object>> items, Handler handler) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = new BitmapUtils(context);
        this.handler = handler;
        UserSession.getInstance().associationAdapter = this;
        UserSession.getInstance().associationList = items;
    }

    /**
     * Swaps in a new list reference instead of copying it. It updates UserSession before
     * notifyDataSetChanged, so the shared reference already matches when the rows are rebound.
     */
    public void updateItems(List<Map<String, Object>> items) {
        this.items = items;
        UserSession.getInstance().associationList = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed index, not the row map, so callers must read items themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AssociationViewHolder holder;
        
        if (convertView == null) {
            holder = new AssociationViewHolder();
            convertView = inflater.inflate(R.layout.team2_item, null);
            holder.picView = (ImageView)convertView.findViewById(R.id.team2_item_pic);
            holder.nameView = (TextView)convertView.findViewById(R.id.team2_item_name);
            holder.timeView = (TextView)convertView.findViewById(R.id.team2_item_time);
            holder.attentionView = (TextView)convertView.findViewById(R.id.team2_item_attention);
            convertView.setTag(holder);
            
            // The listener is attached only when a row is first inflated, and a recycled row keeps
            // it. That is why the row index must reach the listener through the tag set on every
            // bind below.
            holder.attentionView.setOnClickListener(new AttentionClickListener(this));
        } else {
            holder = (AssociationViewHolder)convertView.getTag();
        }
        // the click listener reads the row position from this tag
        holder.attentionView.setTag(position);

        // Each map needs non-null assocName, foundingTime, relationship and assocThumb values,
        // because toString is called on each of them.
        holder.nameView.setText(items.get(position).get("assocName").toString());
        holder.timeView.setText("\u6210\u7acb\u4e8e " + items.get(position).get("foundingTime").toString());

        // A relationship of "1" shows a disabled button on a #ebebeb background; any other value
        // restores the normal drawable and enables the button again. Both branches set the
        // background, text colour, text and enabled state, so a recycled row never keeps the
        // previous row's button state.
        if (items.get(position).get("relationship").toString().equals("1")) {
            holder.attentionView.setBackgroundColor(Color.parseColor("#ebebeb"));
            holder.attentionView.setTextColor(Color.parseColor("#ffffff"));
            holder.attentionView.setText("\u5df2\u5173\u6ce8");
            holder.attentionView.setEnabled(false);
        } else {
            holder.attentionView.setBackgroundResource(R.drawable.bg_button_normal);
            holder.attentionView.setTextColor(Color.parseColor("#ffffff"));
            holder.attentionView.setText("+\u5173\u6ce8");
            holder.attentionView.setEnabled(true);
        }

        this.imageLoader.display(holder.picView, items.get(position).get("assocThumb").toString());

        return convertView;
    }

    class AssociationViewHolder {
        public TextView nameView;
        public ImageView picView;
        public TextView timeView;
        public TextView attentionView;
    }
}
