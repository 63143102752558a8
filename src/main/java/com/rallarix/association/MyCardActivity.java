/*
 * Shows a business card, either the user's own (type 2) or another user's, and lets the owner edit
 * it. onCreate reads the type and target user, sets what is visible, and starts LoadCardInfoTask.
 * The card fields, associations and companies are not assigned in this class; bindCard draws
 * whatever they hold. Pictures, products, follow and exchange each run as a task on a new thread
 * that holds this activity. The avatar path goes from gallery or camera into picFile, through the
 * system crop screen, into saveHeadPic and then HeadUploadTask.
 */
package com.rallarix.association;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallarix.association.adapter.ProductAdapter;
import com.rallarix.association.util.ToastUtil;
import com.rallarix.association.custom.HorizontalListView;
import com.rallarix.association.custom.ImageCompressor;
import com.rallarix.association.custom.UriUtil;
import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ApiClient;
import com.rallarix.association.util.AppStorage;
import org.springframework.web.util.HtmlUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCardActivity extends Activity {

	private ProductAdapter productAdapter;
	
	/**
	 * 2 marks the user's own card: edit controls show, and follow, exchange and contact stay
	 * hidden. It is read from the "type" extra and is 0 when that extra is absent.
	 */
	int cardType;
	public Handler dataHandler;
	String targetUserId;
	protected Handler uiHandler;
	
	private BitmapUtils bitmapUtils;
	
	@ViewInject(R.id.title)
	private TextView titleView;
	@ViewInject(R.id.item_desc_text)
	private TextView descView;
	@ViewInject(R.id.name)
	private TextView nameView;
	@ViewInject(R.id.item_photo_modify)
	private TextView photoModifyView;
	@ViewInject(R.id.item_desc_modify)
	private TextView descModifyView;
	@ViewInject(R.id.item_pro_modify)
	private TextView proModifyView;
	@ViewInject(R.id.position)
	private TextView positionView;
	@ViewInject(R.id.industry)
	private TextView industryView;
	@ViewInject(R.id.attention)
	TextView attentionView;
	@ViewInject(R.id.fans)
	private TextView fansView;
	@ViewInject(R.id.authpic)
	private ImageView authPicView;
	@ViewInject(R.id.share)
	private Button shareButton;

	@ViewInject(R.id.photo_include)
	View photoLayout;
	@ViewInject(R.id.product_include)
	private View productLayout;
	
	@ViewInject(R.id.itemlist)
	private LinearLayout itemList;
	@ViewInject(R.id.headpic)
	ImageView headPicView;
	@ViewInject(R.id.exchange_layout)
	private View exchangeLayout;
	@ViewInject(R.id.contact_layout)
	private View contactLayout;
	@ViewInject(R.id.productlist)
	private ListView productListView;

	PictureAdapter pictureAdapter;
	
	/**
	 * parseProducts swaps in a new list on each successful load and gives that new list to a fresh
	 * adapter.
	 */
	List<Map<String, Object>> products = new ArrayList<Map<String, Object>>();
	/**
	 * Backing list for PictureAdapter; its size is the number of thumbnails shown.
	 */
	List<JSONObject> pictures = new ArrayList<JSONObject>();
	String picturesJson = "";
	
	String cardId = null;
	String userName = null;
	String telephone = null;
	String email = null;
	private String remark = null;
	String mobile = null;
	String headPicUrl = null;
	String description = null;
	String industryName = null;
	String fansCount = null;
	
	private final int requestType = 1;
	
	/**
	 * picFile is the work file for camera and gallery images before cropping. savedPicFile is the
	 * cropped avatar written by saveHeadPic, or null after a failed write.
	 */
	private File picFile;
          File savedPicFile;
	private BitmapDrawable headDrawable;
	

	/**
	 * Both start null and must be set before bindCard runs, since bindCard calls length() on them.
	 */
	JSONArray associations = null;
	JSONArray companies = null;
	
	/**
	 * 0 shows contact details and hides the follow label; 2 or 3 show as followed; any other
	 * value, including the starting 4, shows as not followed.
	 */
	int attentionStatus = 4;
	/**
	 * "0" shows the auth_ok badge; anything else, including the starting "1", shows auth_no.
	 */
	String authStatus = "1";
		

	/**
	 * The handlers are built in the constructor, so they exist before onCreate and before any task
	 * is started.
	 */
	public MyCardActivity() {
		dataHandler = new MyCardMessageHandler(this);
		uiHandler = new MyCardAvatarUploadHandler(this);
	}

	/**
	 * Draws the loaded fields. It appends rows to itemList without clearing it, so each extra call
	 * adds a second set of rows.
	 */
	void bindCard(){
		
		// The URL must be longer than five characters, so an empty value or a four-letter "null"
		// loads nothing.
		if(headPicUrl!=null&&headPicUrl.length()>5)
			bitmapUtils.display(headPicView, headPicUrl); 

		
		// The stored text is HTML-escaped; for example "&amp;" is shown as "&".
		descView.setText(HtmlUtils.htmlUnescape(description));
		nameView.setText(userName);
		industryView.setText(industryName);
		fansView.setText(fansCount);
		if (cardType == 2) {
			// my_card;
			descModifyView.setVisibility(View.VISIBLE);
			photoModifyView.setVisibility(View.VISIBLE);
			proModifyView.setVisibility(View.VISIBLE);
		} else {
			descModifyView.setVisibility(View.GONE);
			photoModifyView.setVisibility(View.GONE);
			proModifyView.setVisibility(View.GONE);
			
			// At attentionStatus 0 the exchange arrow is swapped for the contact icons and the
			// follow label is hidden.
			if(attentionStatus==0){
				exchangeLayout.setVisibility(View.GONE);
				contactLayout.setVisibility(View.VISIBLE);
				attentionView.setVisibility(View.INVISIBLE);
			}else{
				if(attentionStatus==2 || attentionStatus==3 )
					attentionView.setText("已关注");
				else
					attentionView.setText("未关注");
			}
			
				
		}
		if(authStatus.equals("0"))
			authPicView.setImageResource(R.drawable.auth_ok);
		else
			authPicView.setImageResource(R.drawable.auth_no);
		
		// 加载社区协会和社会团体标签；
		LayoutInflater inflater1 = LayoutInflater.from(this);

		// Only the first association row shows its heading. Later rows set it INVISIBLE, which
		// keeps its space so the names stay in one column.
		boolean first = true;
		for (int i = 0; i < associations.length(); i++) {
			try {
				JSONObject jsonObject = (JSONObject) associations.get(i);
				View cardTmple = inflater1.inflate(R.layout.card_templet_item,
						null);
				itemList.addView(cardTmple);
				TextView itemHead1 = (TextView) cardTmple.findViewById(R.id.item_head1);
				TextView itemContent1 = (TextView) cardTmple.findViewById(R.id.item_content1);
				TextView itemContent2 = (TextView) cardTmple.findViewById(R.id.item_content2);
				if (first) {
					first = false;
				} else {
					itemHead1.setVisibility(View.INVISIBLE);
				}
				String associationName = jsonObject.getString("associationName");
				String jobName = jsonObject.getString("jobName");
				itemContent1.setText(associationName);
				itemContent2.setText(jobName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// The company loop reuses first so that its own first row gets the company heading.
		first = true;
		for (int i = 0; i < companies.length(); i++) {
			try {
				JSONObject jsonObject = (JSONObject) companies.get(i);
				View cardTmple = inflater1.inflate(R.layout.card_templet_item,
						null);
				itemList.addView(cardTmple);
				TextView itemHead1 = (TextView) cardTmple.findViewById(R.id.item_head1);
				TextView itemContent1 = (TextView) cardTmple.findViewById(R.id.item_content1);
				TextView itemContent2 = (TextView) cardTmple.findViewById(R.id.item_content2);
				if (first) {
					itemHead1.setText("单位：");first=false;
				}
				String companyName = jsonObject.getString("companyName");
				String companyJobName = jsonObject.getString("companyJobName");
				itemContent1.setText(companyName);
				itemContent2.setText(companyJobName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// Phone and email rows are added only at attentionStatus 0. The second column is hidden,
		// so each of these rows shows one label and one value.
		if(attentionStatus==0){
			if (telephone != null && telephone.length() > 0) {
				View cardTmple = inflater1.inflate(R.layout.card_templet_item,
						null);
				itemList.addView(cardTmple);
				TextView itemHead1 = (TextView) cardTmple.findViewById(R.id.item_head1);
				TextView itemContent1 = (TextView) cardTmple.findViewById(R.id.item_content1);
				TextView itemHead2 = (TextView) cardTmple.findViewById(R.id.item_head2);
				TextView itemContent2 = (TextView) cardTmple.findViewById(R.id.item_content2);
				itemHead2.setVisibility(View.GONE);
				itemContent2.setVisibility(View.GONE);			
				
				itemHead1.setText("座机：");
				itemContent1.setText(telephone);
			}
			if (email != null && email.length() > 0) {
				View cardTmple = inflater1.inflate(R.layout.card_templet_item,
						null);
				itemList.addView(cardTmple);
				TextView itemHead1 = (TextView) cardTmple.findViewById(R.id.item_head1);
				TextView itemContent1 = (TextView) cardTmple.findViewById(R.id.item_content1);
				TextView itemHead2 = (TextView) cardTmple.findViewById(R.id.item_head2);
				TextView itemContent2 = (TextView) cardTmple.findViewById(R.id.item_content2);
				itemHead2.setVisibility(View.GONE);
				itemContent2.setVisibility(View.GONE);
				
				itemHead1.setText("E-mail：");
				itemContent1.setText(email);
			}
		}
		
	}

	// 显示tab
	void applyTypeVisibility(int type) {

		// Type 2 hides exchange, contact, position and follow. Type 1 keeps contact and hides
		// exchange and share. Any other type keeps exchange and hides contact and share. bindCard
		// can later show contactLayout again when attentionStatus is 0.
		if (type == 2) {
			exchangeLayout.setVisibility(View.GONE);
			contactLayout.setVisibility(View.GONE);
			positionView.setVisibility(View.INVISIBLE);
			attentionView.setVisibility(View.INVISIBLE);
		}else if (type == 1) {
			exchangeLayout.setVisibility(View.GONE);
			shareButton.setVisibility(View.GONE);
		}else{
			contactLayout.setVisibility(View.GONE);
			shareButton.setVisibility(View.GONE);
		} 
	}

	private void showFollowDialog() {
		// The layout is set after show(), because AlertDialog builds its own content when first
		// shown and would replace a layout set earlier.
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();

		window.setContentView(R.layout.activity_ensure);
		TextView ensure = (TextView) window.findViewById(R.id.ensure);
		TextView cancel = (TextView) window.findViewById(R.id.cancel);

		ensure.setOnClickListener(new ConfirmUnfollowListener(this, dialog));

		cancel.setOnClickListener(new CancelUnfollowListener(this, dialog));
	}

	//显示，点击头像照片，弹出对话框；
	private void showPicDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();

		window.setContentView(R.layout.pic_dialog);
		TextView camera = (TextView) window.findViewById(R.id.camera);
		TextView photo = (TextView) window.findViewById(R.id.photo);
		TextView cancel = (TextView) window.findViewById(R.id.cancel);
		photo.setOnClickListener(new MyCardDialogGalleryListener(this,dialog));
		camera.setOnClickListener(new MyCardDialogCameraListener(this,dialog));
		// A view keeps only one click listener, so this one is replaced on the next line and only
		// MyCardDialogCancelListener stays.
		cancel.setOnClickListener(new MyCardDialogNoopListener(this));

		cancel.setOnClickListener(new MyCardDialogCancelListener(this,dialog));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bitmapUtils = new BitmapUtils(this);

		Intent intent = getIntent();
		// These are read before setContentView, but the visibility is applied only after
		// ViewUtils.inject has bound the views.
		cardType = intent.getIntExtra("type", 0);
		targetUserId = intent.getStringExtra("targetUserId");
		
		setContentView(R.layout.activity_my_card);
		ViewUtils.inject(this);

		if(cardType==2)
			titleView.setText("我的名片");
		else
			titleView.setText("名片");
		applyTypeVisibility(cardType);

		//手机SD卡和File对象
		picFile = new File(AppStorage.getAppDir(this).getPath() + "/pic.png");
		pictureAdapter = new PictureAdapter(this);
		HorizontalListView listView = (HorizontalListView) findViewById(R.id.horizontallistview1);
		listView.setAdapter(pictureAdapter);
		listView.setOnItemClickListener(new PhotoItemClickListener(this));
		// Card data loads on a separate thread; bindCard is not called here.
		loadCardData();
	}

	//返回
	@OnClick(R.id.goback_layout2)
	public void onBackClick(View v) {
		finish();
	}
	//分享，跳转到分享卡片页面
	@OnClick(R.id.share)
	public void onShareClick(View v) {
		String name = nameView.getText().toString();
		String content = descView.getText().toString();

		Intent i = new Intent(this, ShareCardActivity.class);
		i.putExtra("headpic", headPicUrl);
		i.putExtra("sharename", name);
		i.putExtra("content", content);
		i.putExtra("cardid", cardId);
		startActivity(i);
	}

	//关注（非我的名片），显示对话框“取消关注”；
	@OnClick(R.id.attention)
	public void onAttentionClick(View v) {

		if (cardType == 2)
			return;

		// The label is INVISIBLE for type 2 and at attentionStatus 0, so those states do nothing
		// here. An existing follow (2 or 3) asks for confirmation first; otherwise FollowCardTask
		// runs at once.
		if (attentionView.isShown()) {
			if(attentionStatus==2 || attentionStatus==3)
				showFollowDialog();
			else
				new Thread(new FollowCardTask(this)).start();
		}

	}

	//头像图片单击事件，显示对话框“设置头像”。
	@OnClick(R.id.headpic)
	public void onHeadPicClick(View v) {
		// Only the owner of the card can change the avatar.
		if (cardType == 2)
			showPicDialog();
	}

	// 点击名片箭头，交换名片；
	@OnClick(R.id.exchange)
	public void onExchangeClick(View v) {
		new Thread(new CardChangeRequestTask(this)).start();
	}

	//简介修改按钮，简介修改	
	@OnClick(R.id.item_desc_modify)
	public void onDescClick(View v) {
		String content = descView.getText().toString();
		Intent i = new Intent(this, ModifyDescActivity.class);
		i.putExtra("content", content);
		i.putExtra("cardid", cardId);
		// Request 5. ModifyDescActivity reads exactly these "content" and "cardid" keys.
		this.startActivityForResult(i, 5);
	}
	
	//  编辑产品
	@OnClick(R.id.item_pro_modify)
	public void onProClick(View v) {
		Intent intent = new Intent(this, ProductListActivity.class);
		startActivityForResult(intent, 0);
	}

	//Photo编辑按钮，photo编辑
	@OnClick(R.id.item_photo_modify)
	public void onPhotoClick(View v) {

		Intent intent = new Intent(this, PhotoActivity.class);

		startActivityForResult(intent, 6);
	}

	//短信图标
	@OnClick(R.id.msg)
	public void onMsgClick(View v) {
		// mobile is joined as it is, so while it is still null the address reads "smsto:null".
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"
				+ mobile));
		intent.putExtra("sms_body", "");
		startActivity(intent);
	}

	//电话图标
	@OnClick(R.id.phone)
	public void onPhoneClick(View v) {
		// ACTION_CALL dials at once without showing the dialer and needs the CALL_PHONE
		// permission.
		Intent intent = new Intent(Intent.ACTION_CALL,
				Uri.parse("tel:" + mobile));
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The outer switch is on resultCode. RESULT_OK is -1 and RESULT_CANCELED is 0, while 5 and
		// 6 are custom codes. Only RESULT_OK looks at requestCode.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 0:// 相册
				// Gallery image: its URI is resolved to a file path, then compressed, written to
				// picFile and sent to crop.
				String path = UriUtil.getRealPath(this, data.getData());
				Bitmap bitmap = ImageCompressor.compress(path, null, this, null, 400,
						false);
				saveCropPic(bitmap);
				cropPhoto(Uri.fromFile(picFile));
				break;
			case 1:// 拍照
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// With no output URI given, the camera returns only a small bitmap in "data".
					// saveCropPic recycles that bitmap, so the second compression reads the image
					// back from picFile.
					Bitmap cropBitmap = (Bitmap) bundle.getParcelable("data");
					saveCropPic(cropBitmap);
					Bitmap bitmap2 = ImageCompressor.compress(
							picFile.getPath(), null, this, null, 400, false);
					saveCropPic(bitmap2);
					cropPhoto(Uri.fromFile(picFile));
				}
				break;
			// Crop result. data holds the cropped bitmap because cropPhoto asks for return-data.
			case 2:// 裁剪用户头像后上传
				if (data != null)
					handleCropResult(data);
				break;
			case 5:
				if(resultCode==RESULT_OK){
		             Bundle b = data.getExtras();
		             String result = b.getString("result");
		             ToastUtil.show(this, result, Toast.LENGTH_SHORT);
				}
		        
				break;
			}
			break;
		case RESULT_CANCELED:
			// Any canceled request, whichever screen started it, reloads the product list.
			loadProducts();
			break;
		case 5:
             // Result code 5 carries the new description in "contentnew", and data must be
             // non-null here.
             Bundle b = data.getExtras();
             String contentnew = b.getString("contentnew");
             descView.setText(contentnew);
			break;
		case 6:
			// A missing "reload" extra counts as 0, so the pictures are not reloaded.
			if (data.getIntExtra("reload", 0) != 0)
				loadPictures();
			break;
		default:
			break;
		}
		return;
	}

	/**
	 * Each loader starts a new thread on every call, so two loads of the same kind can run at the
	 * same time.
	 */
	public void loadCardData(){
		new Thread(new LoadCardInfoTask(this)).start();
	}
	
	void loadPictures() {
		new Thread(new LoadCompanyPicturesTask(this)).start();
	}

	final void loadProducts() {
		new Thread(new MyCardProductLoadTask(this)).start();
	}

	
	void parseProducts(String content) throws JSONException {
		JSONObject jsonObject = new JSONObject(content);
		// Any non-zero status counts as an error and only sends empty message 0 to dataHandler;
		// the current list and adapter are left as they are.
		int status = jsonObject.getInt("status");
		if (status != 0) {// 有错误
			dataHandler.sendEmptyMessage(0);
		} else {
			ApiClient apiClient = new ApiClient();
			String result = jsonObject.getString("result");
			products.clear();
			// Each row becomes a map keyed by the listed field names, read from the "result"
			// string.
			products = apiClient.parseList(result, "type", "discount",
					"productId", "price", "standard", "originPlace",
					"productName", "productThumb");
			
			productLayout.setVisibility(View.VISIBLE);
			
			// A fresh adapter is set and the height recomputed, since the new list may hold a
			// different number of rows.
			productAdapter = new ProductAdapter(this, dataHandler,
					products,false);
			productListView.setAdapter(productAdapter);
			setListViewHeight(productListView);
			productListView
					.setOnItemClickListener(new MyCardProductClickListener(this));
		}
	}
	
	/**
	 * Sizes the list to show every row at once. For example, three rows of 100 px with a 2 px
	 * divider give 300 + 2×2 = 304 px. An empty adapter gives 0, and Math.max keeps the divider
	 * count from going to -1.
	 */
	public void setListViewHeight(ListView listview) {
		ListAdapter adapter = listview.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View view = adapter.getView(i, null, listview);
			// measure(0, 0) is an UNSPECIFIED measure, so each row reports its natural height.
			view.measure(0, 0);
			totalHeight += view.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listview.getLayoutParams();
		params.height = totalHeight
				+ (listview.getDividerHeight() * Math.max(adapter.getCount() - 1, 0));
		listview.setLayoutParams(params);
	}

	//打开相册
	public void openGallery() {
		Intent intent = new Intent();
		/* 开启Pictures画面Type设定为image */
		intent.setType("image/*");
		/* 使用Intent.ACTION_GET_CONTENT这个Action */
		intent.setAction(Intent.ACTION_GET_CONTENT);
		/* 取得相片后返回本画面 */
		startActivityForResult(intent, 0);
	}

	//拍照
	public void openCamera() {
		// The file is created before the capture, but the capture intent is not given its path, so
		// the photo comes back only in the result extras.
		if (!picFile.exists()) {
			try {
				picFile.createNewFile();
			} catch (IOException e) {
				ToastUtil.show(getBaseContext(), "照片保存失败", Toast.LENGTH_SHORT);
				e.printStackTrace();
			}
		}
		//启动系统的照相机
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, 1);
	}

	public void cropPhoto(Uri uri) {
		Log.e("aaaaaa", "jiangcai");

		Intent intent = new Intent(
				"com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 2);
	}

	private void handleCropResult(Intent data) {
		// 处理结果
		Bundle bundle = data.getExtras();
		if (bundle != null) {
			Bitmap headBitmap = (Bitmap) bundle.getParcelable("data");
			// headDrawable keeps the cropped bitmap, and saveHeadPic does not recycle it.
			headDrawable = new BitmapDrawable(headBitmap);
			saveHeadPic(headBitmap);
			new Thread(new HeadUploadTask(this)).start();
		}
	}
	
	public void saveHeadPic(Bitmap bitmap) {

		// The file is PNG-encoded whatever its name, and PNG ignores the quality value of 100.
		File file = new File(AppStorage.getAppDir(this).getPath() + "/pic.jpg");
		try {
			// A failed createNewFile is ignored; opening the stream creates the file anyway, and a
			// failure there is handled below.
			file.createNewFile();
		} catch (IOException e2) {
		}

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			// Nothing is saved: with no savedPicFile, HeadUploadTask posts 1 (failed).
			savedPicFile = null;
			return;
		}
		// 第一个参数是图片格式，可以是JPEG,PNG等格式 第二个参数代表图片的压缩质量，从0到100
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

		// This is set once compress has run, so a later flush or close error still leaves
		// savedPicFile pointing at this file.
		savedPicFile = file;
		try {
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Overwrites picFile and recycles the bitmap afterwards, so callers must not use that bitmap
	 * again. On a write error picFile is removed, so no old picture is cropped and uploaded.
	 */
	public void saveCropPic(Bitmap bitmap) {

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(picFile);

			// 第一个参数是图片格式，可以是JPEG,PNG等格式 第二个参数代表图片的压缩质量，从0到100
			bitmap.compress(Bitmap.CompressFormat.PNG, 60, fos);

			fos.flush();
		} catch (Exception e) {
			picFile.delete();
		} finally {
			try {
				if (fos != null)
					fos.close();

				if (bitmap != null)
					bitmap.recycle();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}


	
	/**
	 * Shows the thumbnails held in pictures; getItem returns the position, not the JSON object.
	 */
	public class PictureAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;

		public PictureAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return pictures.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Sizes are worked out only for newly inflated rows; recycled rows keep the size they
			// were first given.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.hw_item, null);
				holder.picView = (ImageView) convertView
						.findViewById(R.id.iv_pic);
				holder.picLayout = convertView.findViewById(R.id.rl_pic);
				// A cell is a third of the screen width, capped at the list height. For example, a
				// width of 1080 gives 360, and a 300 px list cuts it to 300. The image is 10 dp
				// smaller, so 270 px at density 3.
				int size = UserSession.getInstance().screenWidth/3;
				if(size>parent.getHeight())
					size = parent.getHeight();
				ViewGroup.LayoutParams layoutParams = holder.picLayout.getLayoutParams();
				layoutParams.width = size;
				holder.picLayout.setLayoutParams(layoutParams);
				
				size = size - AppStorage.dipToPx(context, 10f);
				// 动态设置ImageView的高度和宽度
				holder.picView.getLayoutParams().width = size;
				holder.picView.getLayoutParams().height = size;

				
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.picView.setTag(position);
			
			JSONObject pic = pictures.get(position);
			try {
				// An entry without "pictureThumb" skips display, so a recycled view keeps its
				// earlier image.
				bitmapUtils.display(holder.picView,pic.getString("pictureThumb"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			 
			
			return convertView;
		}

	}

	/**
	 * Caches the row's views on its tag, so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		private ImageView picView;
		private View picLayout;
	}
	
}
