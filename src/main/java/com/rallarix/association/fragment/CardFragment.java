/*
 * Shows a searchable, two-group expandable list: group 0 holds the user's associations and group 1
 * holds people who exchanged cards with the user. onCreateView builds empty groups, then either
 * posts 300 directly (userType 0) or first fetches the association list on a worker thread and
 * posts 300 on success. The 300 message starts the change-list fetch, and its success posts 200,
 * which rebuilds the adapter. Worker threads store the raw "result" JSON strings in
 * associationListJson and changeListJson. pushData later filters those strings on the handler
 * thread into the child lists that the adapter reads. Each search-box edit reruns the filter from
 * the cached strings without another request.
 */
package com.rallarix.association.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallarix.association.AssociationBookActivity;
import com.rallarix.association.MyCardActivity;
import com.rallarix.association.R;
import com.rallarix.association.util.ToastUtil;
import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ApiClient;
import com.rallarix.association.util.AppStorage;
import com.rallarix.association.util.CryptoUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class CardFragment extends Fragment {

	/**
	 * Header titles, index-aligned with child: position 0 for associations, position 1 for
	 * exchanged cards.
	 */
	List<String> group;
	/**
	 * Holds exactly two lists, created in initializeData. The adapter reads them by groupPosition,
	 * and pushData replaces their contents.
	 */
	List<List<JSONObject>> child;
	ExpandableListView expandableListView;
	View parentView;

	private BitmapUtils imgload = null;
	/**
	 * Raw "result" strings from the server, written by worker threads. While a string is null,
	 * pushData leaves its group untouched.
	 */
	String associationListJson = null, changeListJson = null;
	EditText searchText = null;
	TextView searchTip = null;

	ContactsInfoAdapter adapter = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Bound to the looper of the thread that creates the fragment. Worker threads post here so
	 * views are touched only on that thread. 400 shows the server's or the failure message, 300
	 * fetches the change list, and 200 rebuilds the list.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 400) {
				ToastUtil.show(parentView.getContext(), msg.obj.toString(), Toast.LENGTH_SHORT);
			}else if (msg.what == 200) {
				reloadData();
			}else if (msg.what == 300) {
				getChangeList();
			}
		}
	};
	
	/**
	 * Refilters the data, then installs a fresh adapter, so the list view redraws from the current
	 * child lists.
	 */
	public void reloadData() {
		pushData();
		expandableListView.setAdapter(new ContactsInfoAdapter(parentView.getContext()));
		// The count is read once, before any group is expanded, so the loop runs over the
		// positions present right after the adapter is set.
		final int exCount = expandableListView.getCount();
		for (int i = 0; i < exCount; i++) {
			// Only groups that have children are expanded, so an empty group shows its header
			// alone.
			if (child.get(i).size() > 0) {
				expandableListView.expandGroup(i);
			}
		}
		
	}
	public void getChangeList(){
		new Thread(new Runnable() {
			public void run() {
				ApiClient ac = new ApiClient();
				try {
					// Asks for up to 100 entries starting at 1. Success posts 200, which rebuilds
					// the list from changeListJson.
					String sr = ac.request("/businesscard/changelist", 
							"userToken", UserSession.getInstance().token,
							"mr","100", "start","1"	);
					JSONObject res = new JSONObject(sr);
					int status = res.getInt("status");
					String message = res.getString("message");
					// A nonzero status means the server refused the request, and its message is
					// shown through the 400 branch.
					if(status != 0){
						Message msg = new Message();
						msg.what = 400;
						msg.obj = message;
						handler.sendMessage(msg);
					}else{
						changeListJson = res.getString("result");
						if(changeListJson.equals("null"))	changeListJson = "";
						Message msg = new Message();
						msg.what = 200;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Network, parse and missing-field errors all end here with the same generic
					// busy message.
					handler.obtainMessage(400, "系统繁忙，请稍后再试").sendToTarget();
				}
				
			 }
		 }).start();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The hint overlay is shown only while the search box is empty.
		if(searchText.getText().toString().length() == 0)	searchTip.setVisibility(View.VISIBLE);
		else	searchTip.setVisibility(View.GONE);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.card, container,false);
		
		initTitle(parentView);
		initView(parentView);
		// Used by getChildView to load each row's thumbnail from its URL.
		imgload = new BitmapUtils(parentView.getContext());
		
		searchTip = (TextView) parentView.findViewById(R.id.edittip);
		searchText = (EditText) parentView.findViewById(R.id.editsearch);
		// While the box has focus the hint is always hidden; after focus leaves, the hint returns
		// only if the box is empty.
		searchText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus)	searchTip.setVisibility(View.GONE);
				else if(searchText.getText().toString().length() == 0)
					searchTip.setVisibility(View.VISIBLE);
				else	searchTip.setVisibility(View.GONE);
			}
		});
		searchText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				// Every edit refilters both groups from the cached JSON strings; no request is
				// sent.
				reloadData();
			}
		});		

		// Must run before setAdapter, because the adapter reads group and child immediately.
		initializeData();
		expandableListView.setAdapter(new ContactsInfoAdapter(parentView.getContext()));
		expandableListView.setCacheColorHint(Color.TRANSPARENT);
		expandableListView.setGroupIndicator(null);
		
		// With userType 0 the association list is skipped and only the change list is fetched.
		// associationListJson then stays null and group 0 stays empty.
		if(UserSession.getInstance().userType == 0){
			Message msg = new Message();
			msg.what = 300;
			handler.sendMessage(msg);
		}else{
			new Thread(new Runnable() {
				public void run() {
					ApiClient ac = new ApiClient();
					try {
						String sr = ac.request("/association/list",
								"userToken", UserSession.getInstance().token,
								"type","0",
								"mr","100",
								"start","1");
						JSONObject res = new JSONObject(sr);
						int status = res.getInt("status");
						String message = res.getString("message");
						if(status != 0){
							Message msg = new Message();
							msg.what = 400;
							msg.obj = message;
							handler.sendMessage(msg);
						}else{
							// On success the association step posts 300, so the change-list fetch
							// starts only after this one returns.
							associationListJson = res.getString("result");
							if(associationListJson.equals("null"))	associationListJson = "";
							Message msg = new Message();
							msg.what = 300;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("qqqqqqq", e + "");
						handler.obtainMessage(400, "系统繁忙，请稍后再试").sendToTarget();
					}
					
				 }
			 }).start();
		}

		
		return parentView;
	}
	private void pushData(){
		// Trimmed, so a query of only spaces counts as empty and keeps every item.
		String filter = searchText.getText().toString().trim();
		try {
			if(associationListJson != null){
				JSONArray ret = new JSONArray(associationListJson);
				// Cleared before refilling, so repeated reloads don't duplicate entries.
				child.get(0).clear();
				for (int i = 0; i < ret.length(); i++) {
					JSONObject item = (JSONObject) ret.get(i);
					String title = item.getString("assocName");
					
					if(filter.length() > 0 ){
						// Case-sensitive substring match: filter "abc" keeps "xabcy" but drops
						// "ABC".
						if(title.indexOf(filter) < 0)	continue;
					}
					child.get(0).add(item);
				}
			}			
			if(changeListJson != null){
				JSONArray ret = new JSONArray(changeListJson);
				child.get(1).clear();
				for (int i = 0; i < ret.length(); i++) {
					JSONObject item = (JSONObject) ret.get(i);
					String title = item.getString("changeUserName");
					
					if(filter.length() > 0 ){
						if(title.indexOf(filter) < 0)	continue;
					}
					
					child.get(1).add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void initView(View view) {
		expandableListView = (ExpandableListView) view
				.findViewById(R.id.listView);
		// Returning true consumes header taps, so the user can't collapse or expand a group;
		// expansion is set only in reloadData.
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
	}

	/**
	 * Sets the title text, makes the "mycard" view open MyCardActivity with type 2, and makes the
	 * user icon toggle the main activity's menu.
	 */
	private void initTitle(View view) {
		((TextView) view.findViewById(R.id.title)).setText("名片");
		((TextView) view.findViewById(R.id.mycard))
		 .setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(), MyCardActivity.class);
				it.putExtra("type", 2);
				getActivity().startActivity(it);
			}
		});
		ImageView user = (ImageView) view.findViewById(R.id.user);
		user.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				UserSession.getInstance().mainActivity.toggleMenu();
			}
		});
	}

	/**
	 * The order of the adds fixes the index contract: index 0 is associations and index 1 is
	 * exchanged cards, for both group and child.
	 */
	private void initializeData() {
		group = new ArrayList<String>();
		child = new ArrayList<List<JSONObject>>();
		child.add(new ArrayList<JSONObject>());
		child.add(new ArrayList<JSONObject>());
		group.add("    您所在的社团名册");
		group.add("    与您交换过名片的");
	}

	/**
	 * Cached row views plus the position the row currently shows; the row click listener reads
	 * group and index from here.
	 */
	public final class ViewHolder {
		public ImageView img, phone, msg;
		public TextView title, auth, authno;
		public int index, group;
	}

	class ContactsInfoAdapter extends BaseExpandableListAdapter {
		private LayoutInflater mInflater;

		public ContactsInfoAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return child.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}
		
		@Override
		public int getChildrenCount(int groupPosition) {
			return child.get(groupPosition).size();
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			
			// Listeners are attached only when a row is first inflated. Recycled rows keep them
			// and update only the holder's position fields.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.card_exp_item, null);
				holder.group = groupPosition;
				holder.img = (ImageView) convertView.findViewById(R.id.head);
				holder.index = childPosition;
				holder.title = (TextView) convertView.findViewById(R.id.name);
				holder.auth = (TextView) convertView.findViewById(R.id.auth);
				holder.authno = (TextView) convertView.findViewById(R.id.authno);
				holder.phone = (ImageView) convertView.findViewById(R.id.phone);
				holder.msg = (ImageView) convertView.findViewById(R.id.msg);
				holder.phone.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tag holds the decoded mobile number, set further down only when that
						// number is non-empty.
						String mobile = (String)v.getTag();
						Intent it = new Intent("android.intent.action.CALL", Uri.parse("tel:"+mobile));
						startActivity(it);
					}
				});
				convertView.setTag(holder);
				convertView.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						ViewHolder hold = (ViewHolder) v.getTag();
						
						// An association row opens its roster with the name and id. Any other row
						// opens that user's card by changeUserId.
						if (hold.group == 0) {
							
						    JSONObject obj = child.get(0).get(hold.index);
						    Intent it = new Intent(getActivity(), AssociationBookActivity.class);
						    try {
						    	it.putExtra("assocName", obj.get("assocName").toString());
						    	it.putExtra("assocId", obj.getString("id"));
						    	startActivity(it);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						    
						}else{
							
							JSONObject obj = child.get(1).get(hold.index);
							Intent it = new Intent(getActivity(), MyCardActivity.class);
							try {
								it.putExtra("targetUserId", obj.getString("changeUserId"));
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							// The activity starts even if changeUserId is missing; in that case
							// the extra is simply absent.
							startActivity(it);
							
						}
					}
				});
			} else {
				holder = (ViewHolder) convertView.getTag();
				// Updating the position keeps the shared click listener pointing at the item this
				// recycled row now shows.
				holder.index = childPosition;
				holder.group  = groupPosition;
			}

			ImageView imgV = holder.img;
			TextView name = holder.title;
			JSONObject obj = child.get(holder.group).get(holder.index);
			String imgUrl = "", uname = "", mobile = "";
			try {
				if (holder.group == 0) {
					imgUrl = obj.getString("assocThumb");
					uname = obj.getString("assocName");
					holder.auth.setVisibility(View.GONE);
					holder.authno.setVisibility(View.GONE);
				}else{
					imgUrl = obj.getString("changeUserThumb");
					uname = obj.getString("changeUserName");
					if(obj.isNull("changeUserMobile") == false)
						mobile = CryptoUtils.decode(obj.getString("changeUserMobile"));
					// The value is compared as text, so both the number 0 and the string "0" show
					// auth; any other value shows authno.
					if((obj.get("certified") + "").equals("0")){
						holder.auth.setVisibility(View.VISIBLE);
						holder.authno.setVisibility(View.GONE);
					}else{
						holder.auth.setVisibility(View.GONE);
						holder.authno.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {}

			imgload.display(imgV, imgUrl);
			name.setText(uname);
			// Association rows never show call, message or auth controls, whatever the JSON held.
			if(holder.group == 0){
				holder.phone.setVisibility(View.GONE);
				holder.msg.setVisibility(View.GONE);
				holder.auth.setVisibility(View.GONE);
			}else{
				
				if(mobile.length() > 0){
					holder.phone.setTag(mobile);
					holder.phone.setVisibility(View.VISIBLE);
				}else{
					holder.phone.setVisibility(View.GONE);
				}
				// The message icon is hidden in both branches.
				holder.msg.setVisibility(View.GONE);
			}
			return convertView;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return group.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return group.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// A new 30dp-high TextView is built on every call; convertView is never reused for
			// headers.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT, 
					AppStorage.dipToPx(parentView.getContext(),30.0F));
			TextView textView = new TextView(parentView.getContext());
			textView.setLayoutParams(lp);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setText(group.get(groupPosition));
			// Hides the association header when userType is 0, since that list is never fetched.
			if(UserSession.getInstance().userType == 0 && groupPosition == 0)
				textView.setVisibility(View.GONE);			
			return textView;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are plain positions, which change when filtering, so they are reported as
			// unstable.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	
}
