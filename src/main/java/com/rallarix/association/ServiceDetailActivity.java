/*
 * Shows one item whose kind comes from the intent extra "type" ("1", "2" or "3") and whose id
 * comes from "id". onCreate finds the views, then starts background threads for the favourite
 * state, the like state and the detail matching the type. addHeaderText puts the content above the
 * comment list, and CommentAdapter draws each comment map as a row. Like, collect, comment and
 * comment paging each run a task on a new thread. handler is a ServiceDetailHandler built with
 * this activity.
 */
package com.rallarix.association;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallarix.association.util.LoginChecker;
import com.rallarix.association.util.ToastUtil;
import com.rallarix.association.util.AppStorage;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceDetailActivity extends Activity {
	CommentAdapter adapter;
	List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
	String mappedType = "";
	String type;
	TextView nameText, timeText, likeText;
	private TextView shareText, collectText, sendText;
	ImageView picView;
	String picUrl;
	EditText commentEdit;
	String serviceId;
	ListView listView;
	private String serviceName;
	TextView titleText;
	@ViewInject(R.id.collTv)
	TextView collectTv;
	@ViewInject(R.id.lin)
	LinearLayout linearLayout;
	@ViewInject(R.id.check)
	TextView checkText;


	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_detail);
		ViewUtils.inject(this);

		type = this.getIntent().getStringExtra("type");
		Log.e("type",type);
		// type must be non-null or equals throws. Mapping: "1" gives "0", "2" gives "1", "3" gives
		// "3"; "0" or any other value leaves mappedType as "".
		if (!type.equals("0")) {
			if (type.equals("1")) {
				mappedType = "0";
			} else if (type.equals("2")) {
				mappedType = "1";
			} else if (type.equals("3")) {
				mappedType = "3";
			}
		}
		serviceId = this.getIntent().getStringExtra("id");
		initViews();
		initTitle();
		// The favourite and like lookups each run on their own thread, with no order between them
		// or against the detail load below.
		loadFavoriteState();
		loadLikeState();
		// Only types "1", "2" and "3" start a detail load; "0" or any other value loads none.
		if (type.equals("1")) {
			loadTrendInfo();
		} else if (type.equals("2")) {
			loadResourceInfo();
		} else if (type.equals("3")) {
			loadServiceDetail();
		}

	}

	private void initTitle() {
		titleText = (TextView) this.findViewById(R.id.title);
		titleText.setText(serviceName);
		TextView backText = (TextView) this.findViewById(R.id.back);
		backText.setOnClickListener(new ExitClickListener(this));
	}

	private void initViews() {
		nameText = (TextView) this.findViewById(R.id.name);
		timeText = (TextView) this.findViewById(R.id.time);
		shareText = (TextView) this.findViewById(R.id.shareTv);
		collectText = (TextView) this.findViewById(R.id.collTv);
		likeText = (TextView) this.findViewById(R.id.likeTv);
		sendText = (TextView) this.findViewById(R.id.send);
		commentEdit = (EditText) this.findViewById(R.id.textsend);
		picView = (ImageView) this.findViewById(R.id.pic);
		listView = (ListView) this.findViewById(R.id.listview);
		bitmapUtils = new BitmapUtils(this);
		likeText.setOnClickListener(new LikeClickListener(this));
	}

	@ViewInject(R.id.textshow)
	TextView contentText;

	void addHeaderText(String content) {
		TextView headerText = new TextView(this);
		headerText.setPadding(10, 10, 10, 10);
		headerText.setTextSize(14f);
		headerText.setBackgroundColor(Color.WHITE);
		headerText.setTextColor(0xff333333);
		// Newlines become <br/> so Html.fromHtml keeps the line breaks; toString then drops all
		// HTML styling, so only plain text is shown.
		Spanned text = Html.fromHtml(content.replace("\n", "<br/>"));
		headerText.setText(text.toString());
		headerText.setAutoLinkMask(Linkify.ALL);
		headerText.setMovementMethod(LinkMovementMethod.getInstance());
		headerText.setMinHeight(AppStorage.dipToPx(this, 250));
		// For type "3" a right-aligned line naming detail's "assocName" sits above the content, so
		// detail must already hold that key when this runs, or toString throws.
		if(type.equals("3"))
		{
			LinearLayout llayout=new LinearLayout(this);
			// The wrapper goes straight into the ListView as a header, so it needs
			// AbsListView.LayoutParams rather than LinearLayout params.
			llayout.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			llayout.setOrientation(LinearLayout.VERTICAL);
			TextView tipText=new TextView(this);
			tipText.setPadding(10, 5, 10, 5);
			tipText.setGravity(Gravity.RIGHT);
			tipText.setBackgroundColor(Color.WHITE);
			tipText.setText("由 "+detail.get("assocName").toString()+" 审核");
			llayout.addView(tipText);
			llayout.addView(headerText);
			listView.addHeaderView(llayout);
			
		}
		else{
			listView.addHeaderView(headerText);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The result code 6 is set before finishing, so the launching activity receives 6 in
			// onActivityResult.
			this.setResult(6);
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void loadFavoriteState() {

		new Thread(new IsFavoriteTask(this)).start();
	}

	private void loadLikeState() {
		
		new Thread(new IsLikeTask(this)).start();
	}

	protected HashMap<String, Object> detail;

	private void loadServiceDetail() {
		new Thread(new ServiceDetailTask(this)).start();
	}

	private void loadResourceInfo() {
		new Thread(new ResourceInfoTask(this)).start();
	}

	private void loadTrendInfo() {
		new Thread(new TrendInfoTask(this)).start();
	}


	/**
	 * lastTime starts at 0 and favoriteStatus starts at 1.
	 */
	long lastTime=0;
	void loadPage(int page) {
		new Thread(new CommentListTask(this,page)).start();
	}

	int favoriteStatus=1;	
	public Handler handler=new ServiceDetailHandler(this);
	

	@OnClick(R.id.send)
	public void sendComment(View v) {
		if (TextUtils.isEmpty(commentEdit.getText())) {
			ToastUtil.show(this, "评论内容不能为空", Toast.LENGTH_SHORT);
		} else {
			// If LoginChecker.isLoggedIn() is false, the click does nothing more and no message is
			// shown.
			if (LoginChecker.isLoggedIn()) {
				submitComment();
			} 
		}
	}

	final void addLike() {
		new Thread(new AddLikeTask(this)).start();
	}

	void updateLike(Boolean isLike) {
		new Thread(new LikeCountTask(this,isLike)).start();
	}

	private void submitComment() {
		new Thread(new AddCommentTask(this)).start();
	}

	@OnClick(R.id.collTv)
	public void addCollect(View v) {
		collect();
	}

	@OnClick(R.id.shareTv)
	public void share(View v) {
		// Shares the current title and body text shown on screen together with picUrl.
		AppStorage.shareToAllPlatforms(this, titleText.getText().toString(), contentText.getText().toString(), picUrl, null);
	}


	private void collect() {
		new Thread(new AddFavoriteTask(this)).start();
	}

	class CommentAdapter extends BaseAdapter {

		private Context context;
		private List<Map<String, Object>> items;

		public CommentAdapter(Context context, List<Map<String, Object>> items) {
			this.context = context;
			this.items = items;
			inflater = LayoutInflater.from(context);
		}

		/**
		 * The adapter switches to the given list and redraws; later changes to the old list no
		 * longer show.
		 */
		public void setItems(List<Map<String, Object>> items) {
			this.items = items;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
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
		public View getView(int pos, View convertView, ViewGroup parent) {
			CommentViewHolder cvh;
			if (convertView == null) {
				cvh = new CommentViewHolder();
				convertView = inflater.inflate(R.layout.comment_item, null);
				cvh.picView = (ImageView) convertView.findViewById(R.id.pic);
				cvh.nameText = (TextView) convertView.findViewById(R.id.name);
				cvh.contentText = (TextView) convertView.findViewById(R.id.text);
				cvh.timeText = (TextView) convertView.findViewById(R.id.time);
				convertView.setTag(cvh);
			} else {
				cvh = (CommentViewHolder) convertView.getTag();
			}
			// Rows alternate by position: even positions such as 0 and 2 get 0xffebebeb and odd
			// ones get 0xfff8f8f8, and this is reset on every bind because rows are recycled.
			if (pos % 2 == 0)
				convertView.setBackgroundColor(0xffebebeb);
			else
				convertView.setBackgroundColor(0xfff8f8f8);
			// Each comment map must hold non-null "comment", "articleUserName", "addTime" and
			// "articleUserThumb" values, or toString throws while the row is bound.
			cvh.contentText.setText(items.get(pos).get("comment")
					.toString());
			cvh.nameText.setText(items.get(pos).get("articleUserName")
					.toString());
			cvh.timeText.setText(items.get(pos).get("addTime")
					.toString());
			bitmapUtils.display(cvh.picView,
					items.get(pos).get("articleUserThumb").toString());
			return convertView;
		}

		class CommentViewHolder {
			public ImageView picView;
			public TextView nameText;
			public TextView contentText;
			public TextView timeText;
		}

		private LayoutInflater inflater;
	}

	BitmapUtils bitmapUtils;

}
