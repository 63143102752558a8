/*
 * Adapts a list of association maps to list rows, each showing a name and a thumbnail. Rows are
 * recycled through a ViewHolder stored as the view's tag, so findViewById runs only when a new row
 * is inflated. setData swaps in the whole list and asks the list view to redraw.
 */
package com.rallarix.association;

import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;
import java.util.Map;

/**
 * 列表适配器
 */
class AssociationAdapter extends BaseAdapter {
    private android.content.Context context;
    private List<Map<String, Object>> data;
    private android.view.LayoutInflater inflater;
    private com.lidroid.xutils.BitmapUtils bitmapUtils;

    public AssociationAdapter(android.content.Context context, List<Map<String, Object>> data) {
        this.context = context;
        this.data = data;
        this.inflater = android.view.LayoutInflater.from(context);
        bitmapUtils = new BitmapUtils(context);
    }

    public void setData(List<Map<String, Object>> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the row's map; a caller that needs the data must index
        // the list it passed in.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public android.view.View getView(int position, android.view.View view, android.view.ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.association_item, null);
            holder.picView = (android.widget.ImageView) view.findViewById(R.id.association_item_pic);
            holder.nameView = (android.widget.TextView) view.findViewById(R.id.association_item_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Each map needs non-null "assocName" and "assocThumb" values, or toString throws here.
        holder.nameView.setText(data.get(position).get("assocName").toString());
        // The thumb value is handed to BitmapUtils.display for the recycled image view.
        bitmapUtils.display(holder.picView, data.get(position).get("assocThumb").toString());

        return view;
    }

    class ViewHolder {
        public android.widget.ImageView picView;
        public TextView nameView;
    }
}
