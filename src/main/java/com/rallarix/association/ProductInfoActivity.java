/*
 * Read-only detail screen for one product or service, opened with "productId", "type",
 * "targetUserId" and "jumpTag" extras. Each onStart reads these extras and starts three background
 * loads: the entry details, the user's like state and the publisher's card. Their results come
 * back into showProduct, updateLike and showReleaserInfo. Tapping either like view starts
 * LikeTask. The publisher icon opens that user's card when jumpTag is "1", and otherwise closes
 * this screen. Because the loads start in onStart, they run again each time the screen returns to
 * view.
 */
package com.rallarix.association;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallarix.association.util.ApiClient;
import com.rallarix.association.util.ToastUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//产品信息
public class ProductInfoActivity extends Activity {
	/**
	 * Loads URL images into picInfoView and headImageView.
	 */
	BitmapUtils bitmapUtils;
	
	@OnClick(R.id.back)
	public void onBackClick(View view) {
		finish();		
	}
	@OnClick(R.id.share)
	public void onShareClick(View view) {
	}
	
	/**
	 * The like image and the like count text both start the same like request.
	 */
	@OnClick(R.id.LickPic)
	public void onLikeClick(View view) {
		likeProduct();
	}
	
	@OnClick(R.id.Product_like)
	public void onTextLikeClick(View view) {
		likeProduct();

	}
	
	@OnClick(R.id.releaseIcon)
	public void onReleaseIconClick(View view) {
		// Only jumpTag "1" opens MyCardActivity for targetUserId; any other value closes this
		// screen and goes back to the one below it.
		if (jumpTag.equals("1")) {
			Intent intent = new Intent(ProductInfoActivity.this, MyCardActivity.class);
			intent.putExtra("targetUserId", targetUserId);
			startActivity(intent);
		}else {
			finish();
		}
		
	}
	
	@ViewInject(R.id.PicInfo)
	private ImageView picInfoView;
	
	@ViewInject(R.id.LickPic)
	ImageView likeImageView;
	
	@ViewInject(R.id.title)
	private TextView titleText;
	
	@ViewInject(R.id.Product_name)
	private TextView productNameText;
	@ViewInject(R.id.Sales_promotion_price)
	private TextView salesPriceText;
	@ViewInject(R.id.Price_title)
	private TextView originalPriceText;
	@ViewInject(R.id.Promotion_price)
	private TextView promotionPriceText;
	@ViewInject(R.id.Product_like)
	TextView likeCountText;
	@ViewInject(R.id.Promotion_brand_info)
	private TextView brandText;
	@ViewInject(R.id.Product_specifications)
	private TextView specTitleText;
	@ViewInject(R.id.Product_specifications_info)
	private TextView specText;
	@ViewInject(R.id.Product_origin)
	private TextView originTitleText;
	@ViewInject(R.id.Product_origin_info)
	private TextView originText;
	@ViewInject(R.id.Product_describe)
	private TextView describeTitleText;
	@ViewInject(R.id.Product_describe_info)
	private TextView describeText;
	@ViewInject(R.id.head_image)
	private ImageView headImageView;
	@ViewInject(R.id.release_name)
	private TextView releaserNameText;
	@ViewInject(R.id.release_company)
	private TextView releaserCompanyText;
	@ViewInject(R.id.release_position)
	private TextView releaserPositionText;
	
	ApiClient apiClient;
	String productId;
	String productInfo;
	String productType;
	/**
	 * Field map from apiClient.parseMap, filled by showProduct and replaced on each successful
	 * load.
	 */
	private Map<String, Object> productDetails = new HashMap<String, Object>();
	/**
	 * Set by showProduct, true when the type field is "0".
	 */
	private boolean isProduct = true;
	private final int codeNone = 0;
	private final int codeLoading = 1;
	private final int codeLoaded = 2;
	private final int codeError = 3;
	private final int codeDone = 4;
	private String jumpTag = null;
	/**
	 * Passed on as the "targetUserId" extra when the publisher icon opens MyCardActivity.
	 */
	String targetUserId = null;
	String cardId = null;
	/**
	 * Package-private fields read by showReleaserInfo; within this class they are only given their
	 * null starting values.
	 */
	String releaseName = null;
	String headImageUrl = null;
	JSONArray associationArray = null;
	JSONArray companyArray = null;
	
	/**
	 * Handler given this activity so work finished off the UI thread can be handed back to it.
	 */
	Handler responseHandler = new ProductInfoHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_info);
		//实例化BitmapUtils util
		bitmapUtils = new BitmapUtils(this);
		ViewUtils.inject(this);
		
	}
	@Override
	protected void onStart() {
		super.onStart();
		// A new ApiClient and fresh extras on every start, followed by all three loads again.
		apiClient = new ApiClient();
		productId = getIntent().getStringExtra("productId");
		productType = getIntent().getStringExtra("type");
		targetUserId = getIntent().getStringExtra("targetUserId");
		jumpTag = getIntent().getStringExtra("jumpTag");
		loadProduct();
		loadLikeState();
		loadReleaserInfo();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		
		super.onPause();
	
	}
	
	
	private void loadProduct() {
		new Thread(new ProductInfoLoadTask(this)).start();
	}

	// Lets the helper classes hand a product result to this activity
	static void handleProductResult(ProductInfoActivity activity, String response) throws JSONException {
		activity.showProduct(response);
	}

	/**
	 * Touches views, so it has to run on the UI thread; status 0 means success, and any other
	 * value only shows the server message.
	 */
	private void showProduct(final String response) throws JSONException {
		JSONObject json = new JSONObject(response);
		int status = json.getInt("status");
		if (status != 0) {
			ToastUtil.show(getBaseContext(), json.getString("message"),
					Toast.LENGTH_SHORT);
		} else {
			String result = json.getString("result");
			productDetails = apiClient.parseMap(result, "trademark", "productDesc", "productContent", "type", "discount", "productId", "price", "standard", "originPlace", "productName", "productThumb");
			bitmapUtils.display(picInfoView, productDetails.get("productThumb").toString());
			if (productDetails.get("type").toString().equals("0")) {
				isProduct = true;
				titleText.setText(productDetails.get("productName").toString());
				productNameText.setText(productDetails.get("productName").toString());
				brandText.setText(productDetails.get("trademark").toString());
				// Both prices get a "¥" prefix; for price "99" and discount "79" this shows "¥79"
				// in salesPriceText and a struck-through "¥99".
				salesPriceText.setText("¥" + productDetails.get("discount").toString());
				originText.setText(productDetails.get("originPlace").toString());
				specText.setText(productDetails.get("standard").toString());
				promotionPriceText.setText("¥" + productDetails.get("price").toString());
				describeText.setText(productDetails.get("productContent").toString());
				// The strike flag is OR-ed into the existing paint flags, so repeated loads leave
				// it set without touching other flags.
				originalPriceText.setPaintFlags(originalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				promotionPriceText.setPaintFlags(promotionPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				isProduct = false;
				titleText.setText(productDetails.get("productName").toString());
				productNameText.setText(productDetails.get("productName").toString());
				brandText.setText(productDetails.get("trademark").toString());
				salesPriceText.setText("¥" + productDetails.get("discount").toString());
				originText.setText(productDetails.get("originPlace").toString());
				promotionPriceText.setText("¥" + productDetails.get("price").toString());
				describeText.setText(productDetails.get("productContent").toString());
				originalPriceText.setPaintFlags(originalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				promotionPriceText.setPaintFlags(promotionPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				// A service reuses the product views: origin and description get service titles,
				// and the specification row is hidden.
				originTitleText.setText(R.string.Service_place);
				describeTitleText.setText(R.string.Service_content);
				specTitleText.setVisibility(View.GONE);
				specText.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Runs on its own thread; the new like state reaches updateLike through handleLikeState.
	 */
	private void likeProduct() {
		new Thread(new LikeTask(this)).start();
	}

	// Lets the helper classes change the like state of this product
	static void handleLikeState(ProductInfoActivity activity, Boolean liked) {
		activity.updateLike(liked);
	}
	
	/**
	 * The like change is sent on its own thread; handleLikeState is how the helper classes reach it.
	 */
	private void updateLike(final Boolean isLike) {
		new Thread(new LikeCountLoadTask(this, isLike)).start();
	}
	
	/**
	 * Result comes back through handleLikeState on the UI side.
	 */
	private void loadLikeState() {
		new Thread(new IsLikedCheckTask(this)).start();
	}
	
	/**
	 * Its data ends up in the releaser fields that showReleaserInfo reads.
	 */
	public void loadReleaserInfo() {
		new Thread(new CardInfoFetchTask(this)).start();
	}
	
	void showReleaserInfo() {
		// Only URLs longer than five characters are loaded, so values such as "" or "null" are
		// skipped.
		if (headImageUrl != null && headImageUrl.length() > 5) {
			bitmapUtils.display(headImageView, headImageUrl);
		}
		releaserNameText.setText(releaseName);
		// A company entry wins over an association entry, and only element 0 of either array is
		// used. An empty array makes get(0) throw JSONException, which is printed and leaves the
		// texts as they were.
		if (companyArray != null) {
			try {
				JSONObject json = (JSONObject) companyArray.get(0);
				String companyName = json.getString("companyName");
				String positionName = json.getString("companyJobName");
				releaserCompanyText.setText(companyName);
				releaserPositionText.setText(positionName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			try {
				JSONObject json = (JSONObject) associationArray.get(0);
				String companyName = json.getString("associationName");
				String positionName = json.getString("jobName");
				releaserCompanyText.setText(companyName);
				releaserPositionText.setText(positionName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
}
