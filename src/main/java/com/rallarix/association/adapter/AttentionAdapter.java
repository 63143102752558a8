/*
 * Binds a list of AssociationMember entries to rows that show a name, a picture and, on the first
 * row of each sort-letter group, that letter as a header. A click on a row's cancel view stores
 * the row index in selectedPosition and opens a confirm dialog. Confirming starts a background
 * delete of items[selectedPosition]. The adapter holds the items list by reference, so the delete
 * task removes from the same list the rows are drawn from. Results reach the screen only through
 * the shared Handler.
 */
package com.rallarix.association.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.rallarix.association.R;
import com.rallarix.association.custom.AssociationMember;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class AttentionAdapter extends BaseAdapter implements SectionIndexer {

	/**
	 * Shared with AttentionDeleteTask, which removes the confirmed entry from it on a background
	 * thread.
	 */
	List<AssociationMember> items = null;
	private Context context;
	/**
	 * Index of the row whose cancel view was last clicked; it is set before showConfirmDialog and
	 * read later by the delete task.
	 */
	int selectedPosition;
	/**
	 * When 1, getView hides every cancel view; any other value shows them.
	 */
	private int mode;
	private BitmapUtils imageLoader;
	private int layoutId;
	/**
	 * Receives what=300 after a successful delete and what=400 with an error text after a failed
	 * request.
	 */
	Handler handler;

	public void setMode(int mode) {
		this.mode = mode;
	}

	public AttentionAdapter(Context context, List<AssociationMember> items, int layoutId, Handler handler) {
		this.context = context;
		this.items = items;
		imageLoader = new BitmapUtils(context);
		this.layoutId = layoutId;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AssociationMember am = items.get(position);
		AttentionViewHolder holder;

		if (convertView == null) {
			holder = new AttentionViewHolder();

			convertView = LayoutInflater.from(context).inflate(layoutId, null);

			holder.name = (TextView) convertView.findViewById(R.id.attention_name);
			holder.word = (TextView) convertView.findViewById(R.id.attention_word);
			holder.cancel = (TextView) convertView.findViewById(R.id.attention_cancel);
			holder.pic = (ImageView) convertView.findViewById(R.id.attention_pic);
			convertView.setTag(holder);

			// The listener is attached once per inflated view. The row index it needs comes from
			// the view's tag, which is refreshed on every bind below.
			if (holder.cancel != null) {
				holder.cancel.setOnClickListener(new AttentionCancelClick(this));
			}
		} else {
			holder = (AttentionViewHolder) convertView.getTag();
		}

		if (holder.cancel != null) {
			// This must run on every bind, not only on inflation, because a recycled view still
			// carries the tag of the row it showed before.
			holder.cancel.setTag(position);
		}

		// The section is the character code of the first sort letter. For example, 'B' gives 66,
		// and getPositionForSection(66) returns the first index whose upper-cased letter is 'B'.
		// Only that row shows the header.
		int section = getSectionForPosition(position);

		// the first item of each letter group shows the letter header
		if (position == getPositionForSection(section)) {
			holder.word.setVisibility(View.VISIBLE);
			holder.word.setText(am.getSortLetters());
		} else {
			holder.word.setVisibility(View.GONE);
		}
		if (holder.cancel != null) {
			if (mode == 1) {
				holder.cancel.setVisibility(View.GONE);
			} else {
				holder.cancel.setVisibility(View.VISIBLE);
			}
		}
		holder.name.setText(items.get(position).getName());
		imageLoader.display(holder.pic, items.get(position).getPicUrl());
		return convertView;
	}

	/**
	 * Called by AttentionCancelClick after selectedPosition is set. show() runs first, then the
	 * window's content is replaced with the activity_ensure layout. Confirm goes to
	 * AttentionConfirmClick, and cancel goes to a DismissDialogListener.
	 */
	final void showConfirmDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.activity_ensure);
		TextView ensure = (TextView) window.findViewById(R.id.ensure);
		TextView cancel = (TextView) window.findViewById(R.id.cancel);
		ensure.setOnClickListener(new AttentionConfirmClick(this, dialog));
		cancel.setOnClickListener(new DismissDialogListener(this, dialog));
	}

	@Override
	public int getSectionForPosition(int position) {

		// Returns the first sort character as an int. An empty sortLetters string throws
		// StringIndexOutOfBoundsException.
		return items.get(position).getSortLetters().charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		// Scans from the top, so the first matching row wins. Returns -1 when no entry starts with
		// that character, and then no row's position equals it in getView.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = items.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public Object[] getSections() {
		// No section labels are supplied; headers come only from getView.
		return null;
	}

	/**
	 * Keeps a row's child views in the row's tag so rebinding skips findViewById. cancel is null
	 * when the layout has no attention_cancel view.
	 */
	final static class AttentionViewHolder {
		public ImageView pic;
		public TextView word;
		public TextView name;
		public TextView cancel;
	}
}
