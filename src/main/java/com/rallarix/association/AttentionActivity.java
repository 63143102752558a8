/*
 * AttentionLoadTask fills items on a worker thread. showList tags each item with its initial,
 * sorts with PinyinComparator and binds a new adapter. refreshAdapter redraws after items change
 * without sorting again.
 */
package com.rallarix.association;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.rallarix.association.adapter.AttentionAdapter;
import com.rallarix.association.custom.AssociationMember;
import com.rallarix.association.util.PinyinComparator;
import com.rallarix.association.util.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Followed associations, grouped by the first letter of their names; each can be opened or
 * unfollowed.
 */
public class AttentionActivity extends Activity {

	Handler handler = new AttentionHandler(this);

	List<AssociationMember> items = new ArrayList<AssociationMember>();

	private ListView listView;

	private AttentionAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attention);
		findViewById(R.id.back).setOnClickListener(new AttentionBackClickListener(this));
		listView = (ListView) findViewById(R.id.attention_list);
		listView.setOnItemClickListener(new AttentionItemClickListener(this));
		new Thread(new AttentionLoadTask(this)).start();
	}

	void showList() {
		for (AssociationMember item : items) {
			// Every item's letter is recomputed before the sort runs.
			item.setSortLetters(initial(item.getName()));
		}
		Collections.sort(items, new PinyinComparator());
		// A new adapter is built on each call, and the handler is passed to it.
		adapter = new AttentionAdapter(this, items, R.layout.attention_item, handler);
		listView.setAdapter(adapter);
	}

	void refreshAdapter() {
		// Needs showList to have run first, since adapter is only assigned there.
		adapter.notifyDataSetChanged();
	}

	/** Upper-case first letter of the name's pinyin, or "#". */
	private static String initial(String name) {
		// Pinyin starting with "zhang" gives "Z"; a first character outside A to Z after
		// upper-casing, such as a digit, gives "#".
		String first = PinyinHelper.getInstance().toPinyin(name).substring(0, 1).toUpperCase();
		return first.matches("[A-Z]") ? first : "#";
	}
}
