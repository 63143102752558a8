/*
 * Shows a conversation as chat bubbles. Messages whose type is "0" use the right-hand layout with
 * the self avatar, and all others use the left-hand layout with the other avatar. getView reads
 * the messages list in reverse order, so the last list row binds the first element of messages.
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

public class ChatAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> messages;
	private String selfAvatar;
	private String otherAvatar;
	private LayoutInflater inflater;
	private BitmapUtils imageLoader;
	
	public ChatAdapter(Context context, List<Map<String, Object>> messages, String selfAvatar, String otherAvatar) {
		this.context = context;
		this.messages = messages;
		this.selfAvatar = selfAvatar;
		this.otherAvatar = otherAvatar;
		inflater = LayoutInflater.from(context);
		imageLoader = new BitmapUtils(context);
	}
	
	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed index rather than the message map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * With five messages, list row 0 binds messages index 4 and row 4 binds index 0. A fresh row
	 * is inflated on every call and convertView is ignored, so the layout always matches the
	 * message type; SuppressLint silences the lint warning about this.
	 */
	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatViewHolder cvh = null;
		
		// newest message is shown last
		position = messages.size() - 1 - position;
		
		cvh = new ChatViewHolder();
		// The stored type must be the String "0" to match. Any other object, such as an Integer 0,
		// goes to the left layout.
		if (messages.get(position).get("type").equals("0")) {
			convertView = inflater.inflate(R.layout.messge_right, null);
			cvh.timeView = (TextView)convertView.findViewById(R.id.time);
			cvh.pictureView = (ImageView)convertView.findViewById(R.id.pic);
			cvh.contentView = (TextView)convertView.findViewById(R.id.text);
		} else {
			convertView = inflater.inflate(R.layout.messge_left, null);
			cvh.timeView = (TextView)convertView.findViewById(R.id.time);
			cvh.pictureView = (ImageView)convertView.findViewById(R.id.pic_left);
			cvh.contentView = (TextView)convertView.findViewById(R.id.text_left);
		}
		
		convertView.setTag(cvh);
		
		// addtime must be non-null because toString is called on it.
		cvh.timeView.setText(messages.get(position).get("addtime")
				.toString());
		// Concatenating with an empty string turns a null content into the text "null" instead of
		// throwing.
		cvh.contentView.setText(""+messages.get(position).get("content"));
		
		// The avatar is picked by the same type test as the layout, so a right-hand bubble always
		// carries selfAvatar.
		if (messages.get(position).get("type").equals("0")) {
			imageLoader.display(cvh.pictureView, selfAvatar);
		} else {
			imageLoader.display(cvh.pictureView, otherAvatar);
		}
		
		return convertView;
	}

	class ChatViewHolder {
		public TextView timeView;
		public TextView contentView;
	    public ImageView pictureView;
	}

}
