/*
 * Builds the discovery feed. Each row uses a business-card request layout when typeId is "0" and a
 * news-post layout when typeId is "1", "2" or "3". Every clickable part gets its own listener
 * built from this adapter plus the row's id, type, publisher id or position. All map values are
 * read by concatenation with an empty string, and addTime is turned into relative text by
 * UserSession.timeAgo before binding.
 */
package com.rallarix.association.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallarix.association.R;
import com.rallarix.association.custom.UserSession;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;
import java.util.Map;

public class FindAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Map<String, Object>> items;
	private BitmapUtils imageLoader;
	Handler handler;

	public FindAdapter(Context context, List<Map<String, Object>> items, Handler handler) {
		this.context = context;
		this.items = items;
		this.handler = handler;

		inflater = LayoutInflater.from(context);
		imageLoader = new BitmapUtils(context);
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

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CardViewHolder cardHolder = null;
		NewsViewHolder newsHolder = null;

		// A missing value becomes the string "null", which then fails every equality test below.
		// For example, a row without meLike compares "null" with "0", so it gets the like2 icon
		// and the accent colour.
		String id = "" + this.items.get(position).get("id");
		String typeName = "" + this.items.get(position).get("typeName");
		String content = "" + this.items.get(position).get("content");
		String time = UserSession.getInstance().timeAgo("" + this.items.get(position).get("addTime"));
		String likeCount = "" + this.items.get(position).get("like");
		String publisherId = "" + this.items.get(position).get("publisherId");
		String publisherName = "" + this.items.get(position).get("publisherName");
		String publisherThumb = "" + this.items.get(position).get("publisherThumb");
		String certified = "" + this.items.get(position).get("certified");
		String title = "" + this.items.get(position).get("title");
		String meLike = "" + this.items.get(position).get("meLike");
		String isComment = "" + this.items.get(position).get("isComment");
		String typeId = "" + this.items.get(position).get("typeId");
		
		// type 0 is a business card request, types 1 to 3 are news posts
		if (typeId.equals("1") || typeId.equals("2") || typeId.equals("3")) {
			// Rows are inflated fresh on every call and convertView is discarded. The two layouts
			// therefore never mix, and every view starts from its layout defaults, such as the
			// like text colour, which only one branch sets.
			convertView = inflater.inflate(R.layout.find_item_news, null);
			newsHolder = new NewsViewHolder(convertView);
		} else if (typeId.equals("0")) {
			convertView = inflater.inflate(R.layout.find_item_card, null);
			cardHolder = new CardViewHolder(convertView);
		}

		if (typeId.equals("0")) {
			// A certified value of "0" shows auth_ok; any other value, including "null", shows
			// auth_no.
			if (certified.equals("0")) {
				cardHolder.authView.setBackgroundResource(R.drawable.auth_ok);
			} else {
				cardHolder.authView.setBackgroundResource(R.drawable.auth_no);
			}
			
			imageLoader.display(cardHolder.avatarView, publisherThumb);
			cardHolder.typeView.setText("");
			cardHolder.timeView.setText(time);
			// Builds two-colour text, with the publisher name in #0ec0a1 and the fixed text in
			// #999999, and renders it with Html.fromHtml.
			String s = "<font color=#0ec0a1>" + publisherName + "</font><font color=#999999>\u6b63\u5728\u8bf7\u6c42\u4e0e\u60a8\u4ea4\u6362\u540d\u7247</font>";
			cardHolder.nameView.setText(publisherName);
			cardHolder.whoView.setText(Html.fromHtml(s));
			// Accept and ignore receive the row id and position, while the look button and the
			// header receive the type and the publisher id.
			cardHolder.acceptView.setOnClickListener(new TagPositionClick(this, id, position));
			cardHolder.overlookView.setOnClickListener(new TagPositionIgnoreClick(this, id, position));
			cardHolder.lookView.setOnClickListener(new TypePromulgatorClick(this, typeId, publisherId));
			cardHolder.titleBar.setOnClickListener(new TypePromulgatorCardHeaderClick(this, typeId, publisherId));
		} else if (typeId.equals("1") || typeId.equals("2") || typeId.equals("3")) {
			// Types "1" and "2" always show auth_ok and show the comment button only when
			// isComment is "0". Type "3" takes its badge from certified and leaves the comment
			// button as the layout defines it.
			if (typeId.equals("1")) {
				newsHolder.authView.setBackgroundResource(R.drawable.auth_ok);
				
				if (isComment.equals("0")) {
					newsHolder.commentView.setVisibility(View.VISIBLE);
				} else {
					newsHolder.commentView.setVisibility(View.GONE);
				}
			} else if (typeId.equals("2")) {
				newsHolder.authView.setBackgroundResource(R.drawable.auth_ok);
				
				if (isComment.equals("0")) {
					newsHolder.commentView.setVisibility(View.VISIBLE);
				} else {
					newsHolder.commentView.setVisibility(View.GONE);
				}
			} else if (typeId.equals("3")) {
				if (certified.equals("0")) {
					newsHolder.authView.setBackgroundResource(R.drawable.auth_ok);
				} else {
					newsHolder.authView.setBackgroundResource(R.drawable.auth_no);
				}
			}

			newsHolder.titleView.setText(title);

			// The content is parsed as HTML and then flattened with toString, so tags are stripped
			// and styling is dropped; for example, "<b>Hi</b>" shows as "Hi".
			newsHolder.contentView.setText(Html.fromHtml(content).toString());
			newsHolder.typeView.setText("\u53d1\u5e03\u4e86\u4e00\u6761" + typeName);
			newsHolder.timeView.setText(time);
			newsHolder.nameView.setText(publisherName);

			imageLoader.display(newsHolder.avatarView, publisherThumb);

			Drawable likeIcon;
			// A meLike of "0" gets like0 with the layout's text colour; any other value gets like2
			// and text in #0ec0a1.
			if (meLike.equals("0")) {
				likeIcon = this.context.getResources().getDrawable(R.drawable.like0);
			} else {
				likeIcon = this.context.getResources().getDrawable(R.drawable.like2);
				newsHolder.likeView.setTextColor(Color.parseColor("#0ec0a1"));
			}
			// setCompoundDrawables draws a drawable only within bounds set on it, so the icon is
			// sized to its minimum width and height first.
			likeIcon.setBounds(0, 0, likeIcon.getMinimumWidth(), likeIcon.getMinimumHeight());
			newsHolder.likeView.setCompoundDrawables(likeIcon, null, null, null);
			newsHolder.likeView.setGravity(Gravity.CENTER_HORIZONTAL);

			newsHolder.likeView.setText("\u8d5e(" + likeCount + ")");
			// The like listener also receives the position, while the title, content and comment
			// listeners receive only the id and type.
			newsHolder.likeView.setOnClickListener(new IdTypePositionClick(this, id, typeId, position));
			newsHolder.titleView.setOnClickListener(new IdTypeClick(this, id, typeId));
			newsHolder.contentView.setOnClickListener(new IdTypeContentClick(this, id, typeId));
			newsHolder.commentView.setOnClickListener(new IdTypeCommentClick(this, id, typeId));
			newsHolder.titleBar.setOnClickListener(new TypePromulgatorNewsHeaderClick(this, typeId, publisherId));
		}

		// If typeId is outside "0" to "3", no layout is built and the convertView passed in, which
		// may be null, is returned unchanged.
		return convertView;
	}

	/**
	 * Both holders look up the avatar, badge, name, type and time views inside the view with id
	 * title, because both layouts use those same ids under it.
	 */
	class NewsViewHolder {
		public TextView titleView;
		public TextView contentView;
		public TextView likeView;
		public TextView commentView;
		public LinearLayout linearLayout;

		public View titleBar;
		public ImageView avatarView;
		public ImageView authView;
		public TextView nameView;
		public TextView typeView;
		public TextView timeView;

		public NewsViewHolder(View view) {
			titleView = (TextView) view.findViewById(R.id.texttitle);
			contentView = (TextView) view.findViewById(R.id.text);
			likeView = (TextView) view.findViewById(R.id.likeTv1);
			commentView = (TextView) view.findViewById(R.id.conmemgtTv1);
			linearLayout = (LinearLayout) view.findViewById(R.id.lin1);

			titleBar = view.findViewById(R.id.title);
			avatarView = (ImageView) titleBar.findViewById(R.id.pic);
			authView = (ImageView) titleBar.findViewById(R.id.auth);
			nameView = (TextView) titleBar.findViewById(R.id.name);
			typeView = (TextView) titleBar.findViewById(R.id.type);
			timeView = (TextView) titleBar.findViewById(R.id.time);
		}
	}

	class CardViewHolder {
		public TextView whoView;
		public TextView acceptView;
		public TextView overlookView;
		public TextView lookView;

		public View titleBar;
		public ImageView avatarView;
		public ImageView authView;
		public TextView nameView;
		public TextView typeView;
		public TextView timeView;

		public CardViewHolder(View view) {
			whoView = (TextView) view.findViewById(R.id.who);
			acceptView = (TextView) view.findViewById(R.id.accept);
			overlookView = (TextView) view.findViewById(R.id.overlook);
			lookView = (TextView) view.findViewById(R.id.look);

			titleBar = view.findViewById(R.id.title);
			avatarView = (ImageView) titleBar.findViewById(R.id.pic);
			authView = (ImageView) titleBar.findViewById(R.id.auth);
			nameView = (TextView) titleBar.findViewById(R.id.name);
			typeView = (TextView) titleBar.findViewById(R.id.type);
			timeView = (TextView) titleBar.findViewById(R.id.time);
		}
	}
}
