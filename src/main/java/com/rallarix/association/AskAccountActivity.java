/*
 * Shows a chat-style screen for asking an association's secretariat. The association id and
 * picture arrive in the "assID" and "assPic" intent extras, and the user's own avatar comes from
 * UserSession. Sending a reply and loading a page each start a new thread running a runnable
 * object that is given this activity. handler is an AskAccountHandler bound to this activity. When
 * scrolling stops with the first row visible, the next page is requested, as long as currentPage
 * is below the page count derived from totalCount.
 */
package com.rallarix.association;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rallarix.association.adapter.ChatAdapter;
import com.rallarix.association.custom.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AskAccountActivity extends Activity implements AbsListView.OnScrollListener{

	String assocId;
	String assocPicUrl;
	String selfAvatar;
	EditText replyEdit;
	ChatAdapter listAdapter;
	ListView listView;
	private Button sendButton;
	private int firstVisibleItem;
	private int visibleItemCount;
	protected int totalCount;
	int itemCount;
	List<Map<String, Object>> items=new ArrayList<Map<String, Object>>();
	private final int startPage=0;
	private final int pageStep=1;
	/**
	 * The first page requested is startPage+pageStep, which is 1.
	 */
	int currentPage=startPage+pageStep;
	long lastLoadTime=0;
	
	Handler handler=new AskAccountHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState)	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ask_account);
		selfAvatar = UserSession.getInstance().headThumb;
		assocPicUrl=getIntent().getStringExtra("assPic");
		assocId=getIntent().getStringExtra("assID");
		initTitleBar();
		initViews();
		loadPage(currentPage);
		listView.setOnScrollListener(this);
	}
	
	private void initViews() {
		listView=(ListView)findViewById(R.id.listView);
		replyEdit=(EditText)findViewById(R.id.txt);
		sendButton=(Button)findViewById(R.id.send);
		bindListeners();
	}
	
	private void bindListeners() {
		sendButton.setOnClickListener(new AskAccountSendClickListener(this));
	}
	
	final void sendReply() {
		new Thread(new AskAccountReplyRunnable(this)).start();
	}
	
	final void loadPage(final int page) {
		new Thread(new AskAccountReplyListRunnable(this,page)).start();
	}
	
	private void initTitleBar() {
		TextView tvTitle;
		TextView tvBack;
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.title1);
		tvTitle = (TextView)linearLayout.findViewById(R.id.title);
		tvTitle.setText("咨询秘书处");
		tvBack=(TextView)linearLayout.findViewById(R.id.back);
		tvBack.setOnClickListener(new AskAccountFinishClickListener(this));
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		boolean loadMore;
		itemCount=listAdapter.getCount();
		
		// More is loaded only when scrolling has come to rest with row 0 showing, that is, when
		// the user has reached the top of the list.
		loadMore = (scrollState == SCROLL_STATE_IDLE && this.firstVisibleItem == 0);
		     if (loadMore) {  
		    	 Log.e("LOADMORE","loading...");
		    	 	//判断是否仍然还有下一页,如果有，则继续下载
		    	 	int totalPage=totalCount/Integer.parseInt("100")+(totalCount%Integer.parseInt("100")==0?0:1);
		    	 	// The pre-increment advances the field before the request. With 3 pages, no
		    	 	// further loads happen once page 3 has been requested.
		    	 	if(currentPage<totalPage)
		    	 		loadPage(++currentPage);
		     }  
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		this.visibleItemCount=visibleItemCount;
		// Cached here because onScrollStateChanged receives no position of its own.
		this.firstVisibleItem=firstVisibleItem;
	}
}
