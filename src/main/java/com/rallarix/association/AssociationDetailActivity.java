/*
 * Shows one association's profile: picture, introduction, founding date, a short roster,
 * resources, related associations and core members, plus follow and apply buttons. onCreate reads
 * "assocId" and "dataId" from the intent, injects the views and starts AssocDetailLoadTask on a
 * new thread. bindDetail then fills the views from the detail map and the four lists. Most "more"
 * buttons open a sub-screen keyed by assocId and do nothing while detail is empty. Following,
 * confirming an unfollow and applying each run through separate task or listener classes that are
 * given this activity.
 */
package com.rallarix.association;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssociationDetailActivity extends Activity {

	@ViewInject(R.id.title) private TextView	titleView;				//标题
	@ViewInject(R.id.association_detail_pic) private ImageView associationPic;	//社团头像
	@ViewInject(R.id.association_detail_introduction) private TextView introductionView;		//社团介绍
	@ViewInject(R.id.association_detail_time) private TextView foundingTimeView;	//社团创建时间
	@ViewInject(R.id.association_detail_books) private ListView booksList;			//社团名册
	@ViewInject(R.id.association_detail_resources) private ListView resourcesList;	//内部资源
	@ViewInject(R.id.association_detail_lin) private LinearLayout managersLayout;	//社团核心人员
	@ViewInject(R.id.association_detail_attention) TextView attentionButton;//关注
	@ViewInject(R.id.association_detail_apply) TextView applyButton;//申请加入
	@ViewInject(R.id.association_detail_foot)private LinearLayout footerLayout;
	
	private BitmapUtils bitmapUtils;
	private LayoutInflater inflater;
	AlertDialog applyDialog;
	
	String assocId;
	int dataId;
	String admissionNotice;
	EditText applyEditText;
	
	/**
	 * Association fields keyed by name, such as "assocName", "assocThumb", "desc", "foundingTime"
	 * and "relationship". The map stays empty until loaded, and the more-button handlers test for
	 * that.
	 */
	HashMap<String,Object> detail=new HashMap<String, Object>();
	List<Map<String,Object>> bookItems=new ArrayList<Map<String,Object>>();
	List<Map<String,Object>> resourceItems=new ArrayList<Map<String,Object>>();
	List<Map<String,Object>> relatedAssociations=new ArrayList<Map<String,Object>>();
	List<Map<String,Object>> managers=new ArrayList<Map<String,Object>>();
	/**
	 * Decides what the attention button does: follow directly when false, or ask for confirmation
	 * before unfollowing when true.
	 */
	boolean following=false;
	public Handler handler=new AssociationDetailHandler(this);
	
	/**
	 * Expects detail and the lists to be filled already. Every detail key read here must be
	 * present, since calling toString on a missing value throws.
	 */
	final void bindDetail() {
		attentionButton.setVisibility(View.VISIBLE);
		applyButton.setVisibility(View.VISIBLE);
		titleView.setText(detail.get("assocName").toString());
		bitmapUtils.display(associationPic,detail.get("assocThumb").toString());
		introductionView.setText(detail.get("desc").toString());
		// Keeps only the first ten characters of the founding time, so a value shorter than ten
		// characters throws.
		foundingTimeView.setText("创建于"+detail.get("foundingTime").toString().substring(0,10));
		// A relationship of "0" hides the footer holding the follow and apply buttons, and "1"
		// marks the association as followed. Any other value leaves both buttons as they are.
		if (detail.get("relationship").toString().equals("0"))
			footerLayout.setVisibility(View.GONE);
		else if(detail.get("relationship").toString().equals("1")){
			attentionButton.setText("已关注");
			following=true;
		}
		// Each row fills the item layout's name and time fields: user name with job title here,
		// and resource name with added time for the resource list below.
		SimpleAdapter bookAdapter=new SimpleAdapter(this,
				bookItems, R.layout.association_detail_item, new String[]{"userName","jobTitleName"},
				new int[]{R.id.association_detail_item_name,R.id.association_detail_item_time});
		booksList.setAdapter(bookAdapter);
		booksList.setOnItemClickListener(new AssociationMemberItemClickListener(this));
		SimpleAdapter resourceAdapter=new SimpleAdapter(this,
				resourceItems, R.layout.association_detail_item, new String[]{"resourceName","addTime"},
				new int[]{R.id.association_detail_item_name,R.id.association_detail_item_time});
		resourcesList.setAdapter(resourceAdapter);
		resourcesList.setOnItemClickListener(new AssociationServiceItemClickListener(this));
		LinearLayout picsLayout=new LinearLayout(this);
		picsLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Each related association becomes a clickable thumbnail in one horizontal row.
		for (Map<String,Object> item:relatedAssociations) {
			ImageView assocPic=new ImageView(this);
			bitmapUtils.display(assocPic,item.get("assocThumb").toString());
			picsLayout.addView(assocPic);
			// Layout params exist only after addView, so the 120 by 120 pixel size is set
			// afterwards.
			assocPic.getLayoutParams().width=120;
			assocPic.getLayoutParams().height=120;
			assocPic.setPadding(20, 10, 0, 10);
			assocPic.setOnClickListener(new AssociationOpenClickListener(this,item));
		}
		picsLayout.setPadding(0, 0, 0, 20);
		((ViewGroup) findViewById(R.id.association_detail_friend_scrollview)).addView(picsLayout);
		
		//managers
		for (Map<String,Object> item:managers) {
			// Passing managersLayout supplies layout params, but attachToRoot is false, so the
			// line is added explicitly below.
			View line=inflater.inflate(R.layout.association_detail_item_manager, managersLayout,false);  
			ImageView manager=(ImageView)line.findViewById(R.id.association_detail_manager_pic);
			bitmapUtils.display(manager,item.get("memberThumb").toString());
			((TextView)line.findViewById(R.id.association_detail_manager_name)).setText(item.get("userName").toString()); 
			managersLayout.addView(line);
			manager.setOnClickListener(new AssocMemberClickListener(this,item));
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.association_detail);
		Intent intent=getIntent();
		assocId=intent.getStringExtra("assocId");
		// dataId falls back to 0 when the extra is absent.
		dataId=intent.getIntExtra("dataId", 0);
		// Views, bitmapUtils and inflater are all set up before the load starts, because
		// bindDetail uses every one of them.
		ViewUtils.inject(this);
		bitmapUtils=new BitmapUtils(this);
		inflater = LayoutInflater.from(this);
		loadDetail();
	}
	
	@OnClick(R.id.back) public void onBackClick(View view) {
		finish();
	}
	
	private void loadDetail() {
		new Thread(new AssocDetailLoadTask(this)).start();
	}
	
	@OnClick(R.id.association_detail_manager_more) public void managerMore(View view) {
		if (detail.isEmpty())
			return;
		Intent intent=new Intent(this,AssociationManagerActivity.class);
		intent.putExtra("assocName", detail.get("assocName").toString());
		intent.putExtra("assocId", assocId);
		startActivity(intent);
	}
	
	@OnClick(R.id.association_detail_book_more) public void bookMore(View view) {
		if (detail.isEmpty())
			return;
		Intent intent=new Intent(this,AssociationBookActivity.class);
		intent.putExtra("assocName", detail.get("assocName").toString());
		intent.putExtra("assocId", assocId);
		startActivity(intent);
	}
	
	@OnClick(R.id.association_detail_resource_more) public void resourceMore(View view) {
		if (detail.isEmpty())
			return;
		// Only a relationship of "0" opens the resource list. Any other value shows the
		// no-permission screen titled "内部资源".
		if (!detail.get("relationship").toString().equals("0")) {
			Intent intent=new Intent(this,NoPowerActivity.class);
			intent.putExtra("title", "内部资源");
			startActivity(intent);
		}
		else {
			Intent intent=new Intent(this,AssociationResourceActivity.class);
			intent.putExtra("assocId", assocId);
			startActivity(intent);	
		}
	}
	
	/**
	 * Does not check whether detail is loaded. Before loading, get returns null, so "assPic" is
	 * sent as null.
	 */
	@OnClick(R.id.association_detail_customerService) public void askAssociation(View view) {
		Intent intent=new Intent(this,AskAccountActivity.class);
		intent.putExtra("assID", assocId);
		intent.putExtra("assPic", (String)detail.get("assocThumb"));
		startActivity(intent);
	}
	
	/**
	 * Unlike the other more-buttons, this opens the screen whether or not detail has loaded.
	 */
	@OnClick(R.id.association_detail_friend_more) public void friendMore(View view) {
		Intent intent=new Intent(this,AssociationFriendlyActivity.class);
		intent.putExtra("assocId", assocId);
		startActivity(intent);
	}
	
	@OnClick(R.id.association_detail_attention) public void attention(View view) {
		// Acts as a toggle: when already following it asks for confirmation, otherwise it sends
		// the follow request on a background thread.
		if (following)
			confirmUnfollow();
		else
			new Thread(new AssocAttentionTask(this)).start();
	}
	
	@OnClick(R.id.association_detail_apply) public void apply(View view) {
		// The dialog is only created here. Its form is wired up later through bindApplyDialog with
		// the dialog's window.
		applyDialog=new AlertDialog.Builder(this).create();
		loadApplyForm();
	}
	
	private void confirmUnfollow() {
		final AlertDialog dialog=new AlertDialog.Builder(this).create();
		Window window;
		// show has to come before getWindow().setContentView, or the AlertDialog's own layout
		// would replace the custom content when it is first shown.
		dialog.show();
		window=dialog.getWindow();
		window.setContentView(R.layout.activity_ensure);  
		TextView ensureTxt=(TextView) window.findViewById(R.id.ensure);  
		TextView cancelTxt=(TextView) window.findViewById(R.id.cancel);  
		ensureTxt.setOnClickListener(new AttentionConfirmListener(this,dialog));
		cancelTxt.setOnClickListener(new DialogCancelListener(this,dialog));
	}
	
	public void loadApplyForm() {
		new Thread(new AdmissionNoticeRunnable(this)).start();
	}
	
	public void submitApply() {
		new Thread(new AssociationJoinRunnable(this)).start();
	}
	
	/**
	 * Finds the apply form's views in the given window and keeps the text field in applyEditText
	 * for the submit path. It then attaches the close and submit listeners.
	 */
	public void bindApplyDialog(Window window) {
		applyEditText =(EditText)window.findViewById(R.id.association_apply_editText);
		ImageView close=(ImageView)window.findViewById(R.id.association_apply_close);
		TextView join=(TextView)window.findViewById(R.id.association_apply_submit);
		close.setOnClickListener(new AssociationDetailCancelClickListener(this));
		join.setOnClickListener(new AssociationDetailJoinClickListener(this));
	}
}
