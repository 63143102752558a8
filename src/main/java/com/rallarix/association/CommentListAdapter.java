/*
 * Binds a list of comment maps to rows inflated from my_comment_item, reusing rows through a view
 * holder kept in each row's tag. Each map must carry articleTitle, comment and addTime; a missing
 * key makes toString throw inside getView. getItem and getItemId both return the position, not the
 * map.
 */
package com.rallarix.association;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 我的评论列表适配器.
 */
class CommentListAdapter extends BaseAdapter {
    
    /** 上下文. */
    private Context context;
    
    /** 评论数据. */
    private List<Map<String, Object>> items;
    
    /** 布局填充工具. */
    private LayoutInflater inflater;
    
    /**
     * 构造函数.
     * @param context 上下文
     * @param items 评论数据
     */
    public CommentListAdapter(Context context, List<Map<String, Object>> items) {
        this.context = context;
        this.items = items;
        
        this.inflater = LayoutInflater.from(context);
    }
    
    /**
     * Keeps the three text views found once per inflated row, so recycled rows skip findViewById.
     */
    class CommentViewHolder {
        
        /** 评论标题. */
        public TextView title;
        
        /** 评论内容. */
        public TextView content;
        
        /** 评论时间. */
        public TextView time;
    }

    @Override
    public int getCount() {
        return this.items.size();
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
        CommentViewHolder holder;
        
        if (convertView == null) {
            holder = new CommentViewHolder();
            
            // Inflated with a null parent, so the layout_ attributes on the item's root are not
            // applied against the list.
            convertView = this.inflater.inflate(R.layout.my_comment_item, null);
            
            holder.title = (TextView)convertView.findViewById(R.id.comment_item_title);
            holder.content = (TextView)convertView.findViewById(R.id.comment_item_content);
            holder.time = (TextView)convertView.findViewById(R.id.comment_item_time);
            
            convertView.setTag(holder);
        }
        else {
            // A recycled row already carries the holder set when it was first inflated.
            holder = (CommentViewHolder)convertView.getTag();
        }
        
        String text = "评论了 " + this.items.get(position).get("articleTitle").toString();
        
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#0ec0a1"));
        // Colors from index 3 to the end: the space after the three-character prefix plus the
        // whole title. For the title "News" the text has 8 characters and the span covers 3 to 8.
        sb.setSpan(fcs, 3, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        holder.title.setText(sb);
        holder.content.setText(this.items.get(position).get("comment").toString());
        holder.time.setText(this.items.get(position).get("addTime").toString());
        
        return convertView;
    }
}
