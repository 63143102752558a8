/*
 * Lists association members in letter groups, with a letter header on the first member of each
 * group and call and text icons on each row. Groups come from the first character of each member's
 * sort letters, and getView uses the SectionIndexer methods to decide whether a row shows the
 * header. Call and text taps go to CallClickListener and SmsClickListener, which read this
 * adapter's package-visible contacts and context.
 */
package com.rallarix.association.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.rallarix.association.R;
import com.rallarix.association.custom.AssociationMember;
import com.rallarix.association.custom.UserSession;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class ContactAdapter extends BaseAdapter implements SectionIndexer {
	Context context;
	List<AssociationMember> contacts;
	private BitmapUtils imageLoader;

	public ContactAdapter(Context context, List<AssociationMember> contacts) {
		this.context = context;
		this.contacts = contacts;
		imageLoader = new BitmapUtils(context);
	}

	public int getCount() {
		return this.contacts.size();
	}

	public Object getItem(int position) {
		// Unlike the map-based adapters, getItem returns the member object itself.
		return this.contacts.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactViewHolder holder;
		AssociationMember contact = this.contacts.get(position);
		int sectionPosition;
		
		if (convertView == null) {
			holder = new ContactViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.association_book_item, null);
			
			holder.nameView = ((TextView) convertView.findViewById(R.id.attention_name));
			holder.sectionView = ((TextView) convertView.findViewById(R.id.attention_word));
			holder.callView = ((ImageView) convertView.findViewById(R.id.attention_book_callPhone));
			holder.messageView = ((ImageView) convertView.findViewById(R.id.attention_book_sendMessage));
			holder.picView = ((ImageView) convertView.findViewById(R.id.attention_pic));
			
			convertView.setTag(holder);
		} else {
			holder = (ContactViewHolder) convertView.getTag();
		}
		
		// New listeners are attached on every bind, so a recycled row calls or texts the contact
		// at its current position, not a stale one.
		holder.callView.setOnClickListener(new CallClickListener(this, position));
		holder.messageView.setOnClickListener(new SmsClickListener(this, position));
		sectionPosition = getSectionForPosition(position);

		// A session permission of 0 hides the call icon.
		if (UserSession.getInstance().permission == 0) {
			holder.callView.setVisibility(View.GONE);
		}
		
		// show the letter header only on the first entry of its section
		if (position == getPositionForSection(sectionPosition)) {
			holder.sectionView.setVisibility(View.VISIBLE);
			holder.sectionView.setText(contact.getSortLetters());
		} else {
			holder.sectionView.setVisibility(View.GONE);
		}

		holder.nameView.setText(this.contacts.get(position).getName());
		imageLoader.display(holder.picView, this.contacts.get(position).getThumb());

		return convertView;
	}

	/**
	 * The section is the char code of the first sort letter, not a compact index; for example, "B"
	 * gives 66. An empty sort string throws StringIndexOutOfBoundsException.
	 */
	public int getSectionForPosition(int position) {
		return contacts.get(position).getSortLetters().charAt(0);
	}

	/**
	 * Scans linearly for the first member whose upper-cased first sort letter equals the section
	 * code, and returns -1 if none does. For example, section 66 returns the index of the first
	 * member starting with "b" or "B". getView calls this once per row, so binding each row takes
	 * time proportional to the list length.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			char firstChar = contacts.get(i).getSortLetters().toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * No section objects are supplied; getSections returns null.
	 */
	public Object[] getSections() {
		return null;
	}

	static final class ContactViewHolder {
		TextView sectionView;
		TextView nameView;
        public ImageView callView;
        public ImageView messageView;
        public ImageView picView;
	}
}
