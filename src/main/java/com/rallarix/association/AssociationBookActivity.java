/*
 * Shows an association's member roster in pinyin order. onCreate injects the views, sets the title
 * and starts a background load of page 1 through AssociationBookLoadRunnable. populateList then
 * gives each member in members an index letter, sorts the list and binds it to a new
 * ContactAdapter. Item clicks go to a listener object that is given this activity.
 */
package com.rallarix.association;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rallarix.association.adapter.ContactAdapter;
import com.rallarix.association.custom.AssociationMember;
import com.rallarix.association.util.PinyinComparator;
import com.rallarix.association.util.PinyinHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AssociationBookActivity extends Activity {

	@ViewInject(R.id.title) private TextView	titleView;	//标题
	@ViewInject(R.id.association_book_list) private ListView bookList;	//社团名册
	
	private ContactAdapter bookAdapter;
	private PinyinHelper pinyinHelper;
	private PinyinComparator pinyinComparator;
	
	List<AssociationMember> members=new ArrayList<AssociationMember>();
	public Handler handler=new AssociationBookHandler(this);
	
	
	/**
	 * Creates the pinyin helper and comparator here rather than in onCreate, so assignInitials can
	 * only work once this method has reached it. A fresh adapter is built on every call.
	 */
	final void populateList() {
		pinyinHelper=PinyinHelper.getInstance();
		pinyinComparator=new PinyinComparator();
		members = assignInitials(members);
		Collections.sort(members, pinyinComparator);
		bookAdapter = new ContactAdapter(this,members);
		bookList.setAdapter(bookAdapter);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.association_book);
		ViewUtils.inject(this);
		titleView.setText("社团名册");
		fetchBooks(1);
		bindListeners();
	}
	
	private void bindListeners() {
		bookList.setOnItemClickListener(new AssociationBookItemClickListener(this));
	}
	
	@OnClick(R.id.back) public void onBackClick(View view) {
		finish();
	}
	
	private void fetchBooks(int requestPageIndex) {
		new Thread(new AssociationBookLoadRunnable(this,requestPageIndex)).start();
	};
	
	/*提取字符串首字母*/
	private List<AssociationMember> assignInitials(List<AssociationMember> source) {
		for (AssociationMember member : source) {
			// Takes the first character of the name's pinyin and upper-cases it. An empty pinyin
			// result would throw on substring(0, 1).
			String first=pinyinHelper.toPinyin(member.getName()).substring(0, 1).toUpperCase();
			// A first character that is not A to Z, such as a digit, files the member under "#".
			if(first.matches("[A-Z]"))
				member.setSortLetters(first.toUpperCase());
			else
				member.setSortLetters("#");
		}
		// Returns the same list it was given, with its members changed in place.
		return source;
	}
}
