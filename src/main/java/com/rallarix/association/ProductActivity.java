/*
 * Form screen for creating a product or service entry, or editing one when the intent extra
 * "change" is 1. In edit mode it takes productId from the intent, fetches the entry on a
 * background thread and fills the product or service form through showProduct. A picture comes
 * from the album (request 0) or the camera (request 1); onActivityResult compresses it into
 * photoFile and uploads it, and handleUploadResult stores the returned URL in imageUrl. The send
 * button validates the visible form, then starts one of four create or update tasks, whose reply
 * handlePublishResult reports. isProductMode decides which layout is shown, which check runs and
 * which task is started.
 */
package com.rallarix.association;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallarix.association.util.ApiClient;
import com.rallarix.association.util.AppStorage;
import com.rallarix.association.custom.ImageCompressor;
import com.rallarix.association.custom.UriUtil;
import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ToastUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductActivity extends Activity {

	/**
	 * Set to 产品 or 服务 by the type choices and by showProduct; in create mode onSendClick refuses
	 * to publish while this text is empty.
	 */
	@ViewInject(R.id.choose_product_or_service)
	private TextView chooseTypeText;

	@ViewInject(R.id.productLayout)
	private View productLayout;

	@ViewInject(R.id.serviceLayout)
	private View serviceLayout;

	/**
	 * Popup holding the choose_pro and choose_ser options; it is hidden at start and again after
	 * either option is picked.
	 */
	@ViewInject(R.id.popLayout)
	private View popLayout;

	@ViewInject(R.id.addPic)
	private ImageView addPicView;

	@ViewInject(R.id.product_name)
	EditText productNameEdit;

	@ViewInject(R.id.product_spec)
	EditText productSpecEdit;
	@ViewInject(R.id.product_place)
	EditText productPlaceEdit;
	@ViewInject(R.id.product_brand)
	EditText productBrandEdit;
	@ViewInject(R.id.product_price)
	EditText productPriceEdit;
	@ViewInject(R.id.product_discount)
	EditText productDiscountEdit;
	@ViewInject(R.id.product_desc)
	EditText productDescEdit;

	@ViewInject(R.id.service_name)
	EditText serviceNameEdit;
	@ViewInject(R.id.service_content)
	EditText serviceContentEdit;
	@ViewInject(R.id.service_place)
	EditText servicePlaceEdit;
	@ViewInject(R.id.service_brand)
	EditText serviceBrandEdit;
	@ViewInject(R.id.service_price)
	EditText servicePriceEdit;
	@ViewInject(R.id.service_discount)
	EditText serviceDiscountEdit;
	@ViewInject(R.id.service_other)
	EditText serviceOtherEdit;

	@ViewInject(R.id.title)
	private TextView titleText;

	
	ApiClient apiClient;
	/**
	 * Set only in edit mode, from the "productId" intent extra.
	 */
	String productId;
	/**
	 * URL of the entry's picture, taken from the loaded productThumb or from an upload reply; in
	 * create mode onSendClick needs it non-empty.
	 */
	String imageUrl;
	// 最大宽度和高度
	private int maxImageSize = 400;

	/**
	 * Starts true, so a new entry is a product until the service option is picked.
	 */
	private boolean isProductMode = true;
	/**
	 * Flipped by each onChooseClick in create mode to decide whether the popup is shown or hidden.
	 */
	private boolean isPopupShown = false;
	private final int stateIdle = 0;
	private final int stateLoading = 1;
	/**
	 * Message code under which uploadPicture asks for the upload reply on responseHandler.
	 */
	private final int stateSuccess = 2;
	private final int stateFailed = 3;
	private final int uploadTimeout = 1000;
	private String pendingText = "";
	BitmapUtils bitmapUtils;
	/**
	 * Field map from apiClient.parseMap, keyed by the names passed in showProduct and replaced on
	 * each successful load.
	 */
	private Map<String, Object> productInfo = new HashMap<String, Object>();

	/**
	 * Passed to apiClient.request in uploadPicture, so the upload reply arrives through this
	 * handler.
	 */
	Handler responseHandler = new ProductHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before ViewUtils.inject, which fills the @ViewInject fields and
		// binds the @OnClick methods from it; titleText is usable only after that.
		setContentView(R.layout.activity_product);
		//实例化BitmapUtils util
		bitmapUtils = new BitmapUtils(this);
				// 初始化ioc控件
		ViewUtils.inject(this);
		titleText.setText("添加产品或服务");
		// One fixed file in the app directory holds each new picture, so every album pick or
		// camera shot overwrites the previous one; it must be set before openCamera or savePhoto
		// run.
		photoFile = new File(AppStorage.getAppDir(this).getPath() + "/pic.jpg");
		// The 400 default is replaced by what AppStorage.dipToPx returns for 400 and is passed to
		// ImageCompressor as the size limit.
		maxImageSize = AppStorage.dipToPx(this, 400.0F);
		apiClient = new ApiClient();
		popLayout.setVisibility(View.GONE);
		serviceLayout.setVisibility(View.GONE);
		// A missing "change" extra reads as 0, which means create mode; the title set above is
		// replaced only in edit mode.
		if (getIntent().getIntExtra("change", 0) == 1) {
			productId = getIntent().getStringExtra("productId");
			loadProduct();
			titleText.setText("修改产品或服务");
		}
		// loadProduct only starts a thread, so the product layout shows first and showProduct
		// switches to the service layout later if the entry is a service.
		refreshTypeLayout();
	}

	@OnClick(R.id.choose_product_or_service)
	public void onChooseClick(View view) {
		// In edit mode the chooser does nothing, so an existing entry cannot change between
		// product and service.
		if (getIntent().getIntExtra("change", 0) != 1) {
			if (isPopupShown) {
				isPopupShown = false;
				popLayout.setVisibility(View.GONE);
			} else {
				isPopupShown = true;
				popLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@OnClick(R.id.addPic)
	public void onAddPicClick(View view) {
		showPicDialog();
	}

	@OnClick(R.id.choose_pro)
	public void onProClick(View view) {
		// Entered service fields stay in their hidden EditTexts; only the visible layout is
		// validated and sent.
		isProductMode = true;
		refreshTypeLayout();
		popLayout.setVisibility(View.GONE);
		chooseTypeText.setText("产品");

	}

	@OnClick(R.id.back)
	public void onBackClick(View view) {
		// Every branch ends with finish(); where no result is set, a caller that started this
		// screen for a result receives RESULT_CANCELED.
		if (getIntent().getIntExtra("change", 0) == 1) {
			if (!productId.equals(getIntent().getStringExtra("productId"))) {
				setResult(RESULT_CANCELED);
				finish();
			} else {
				finish();
			}

		} else {
			finish();
		}

	}

	@OnClick(R.id.choose_ser)
	public void onSerClick(View view) {
		isProductMode = false;
		refreshTypeLayout();
		popLayout.setVisibility(View.GONE);
		chooseTypeText.setText("服务");
	}

	private void loadProduct() {
		// The request runs off the UI thread; its result comes back through handleProductResult
		// into showProduct.
		new Thread(new ProductDetailFetchTask(this)).start();
	}

	// Lets the helper classes hand a product result to this activity
	static void handleProductResult(ProductActivity activity, String response) throws JSONException {
		activity.showProduct(response);
	}

	/**
	 * Touches views, so it has to run on the UI thread; a missing "status" key throws
	 * JSONException to the caller. Status 0 means success, and any other value only shows the
	 * server message.
	 */
	private void showProduct(final String response) throws JSONException {
		JSONObject json = new JSONObject(response);
		int status = json.getInt("status");
		if (status != 0) {
			ToastUtil.show(getBaseContext(), json.getString("message"),
					Toast.LENGTH_SHORT);
		} else {
			String result = json.getString("result");
			productInfo = apiClient.parseMap(result, "trademark", "productDesc", "productContent", "type", "discount", "productId", "price", "standard", "originPlace", "productName", "productThumb");
			bitmapUtils.display(addPicView, productInfo.get("productThumb").toString());
	 		imageUrl = productInfo.get("productThumb").toString();
			// Type "0" selects the product form; any other value, such as "1", fills the service
			// form.
			if (productInfo.get("type").toString().equals("0")) {
				isProductMode = true;
				refreshTypeLayout();
				popLayout.setVisibility(View.GONE);
				chooseTypeText.setText("产品");
				productNameEdit.setText(productInfo.get("productName").toString());
				productBrandEdit.setText(productInfo.get("trademark").toString());
				productDescEdit.setText(productInfo.get("productDesc").toString());
				productDiscountEdit.setText(productInfo.get("discount").toString());
				productPlaceEdit.setText(productInfo.get("originPlace").toString());
				productSpecEdit.setText(productInfo.get("standard").toString());
				productPriceEdit.setText(productInfo.get("price").toString());
				productDescEdit.setText(productInfo.get("productContent").toString());
			} else {
				isProductMode = false;
				refreshTypeLayout();
				popLayout.setVisibility(View.GONE);
				chooseTypeText.setText("服务");
				serviceNameEdit.setText(productInfo.get("productName").toString());
				serviceBrandEdit.setText(productInfo.get("trademark").toString());
				// In the service form, productContent goes to the content field and productDesc to
				// the "other" field.
				serviceContentEdit.setText(productInfo.get("productContent").toString());
				serviceDiscountEdit.setText(productInfo.get("discount").toString());
				servicePlaceEdit.setText(productInfo.get("originPlace").toString());
				servicePriceEdit.setText(productInfo.get("price").toString());
				serviceOtherEdit.setText(productInfo.get("productDesc").toString());
			}
		}
	}

	private void updateProduct() {
		new Thread(new UpdateProductTask(this)).start();
	}

	private void updateService() {
		new Thread(new UpdateServiceProductTask(this)).start();
	}

	private void addProduct() {
		new Thread(new CreateProductTask(this)).start();
	}

	private void addService() {
		new Thread(new CreateServiceProductTask(this)).start();
	}
	/**
	 * Edit mode skips the picture and type checks and goes straight to field validation, since the
	 * entry already has both.
	 */
	@OnClick(R.id.btnSend)
	public void onSendClick(View view) {
		//判断是否是编辑模式
		if (getIntent().getIntExtra("change", 0) == 1) {
			if (isProductMode) {
				checkProduct();
			} else {
				checkService();
			}
		}else {
			if (getIntent().getIntExtra("change", 0) != 1 && (imageUrl ==null || imageUrl.length() ==0)) {
				ToastUtil.show(ProductActivity.this, "图片不能为空",
						Toast.LENGTH_SHORT);
			} else if (chooseTypeText.getText().length() == 0) {
				ToastUtil.show(ProductActivity.this, "请选择发布的是产品还是服务",
						Toast.LENGTH_SHORT);
			} else {
				if (isProductMode) {
					checkProduct();
				} else {
					checkService();
				}
			}
		}
		
	}

	/**
	 * Fields are checked in a fixed order and only the first empty one is reported;
	 * serviceOtherEdit is the one service field that may stay empty.
	 */
	private void checkService() {
		if (serviceNameEdit.getText().length() == 0) {
			ToastUtil.show(ProductActivity.this, "服务名称不能为空", Toast.LENGTH_SHORT);
		} else if (serviceBrandEdit.getText().length() == 0) {
			ToastUtil.show(ProductActivity.this, "服务商标不能为空", Toast.LENGTH_SHORT);
		} else if (serviceContentEdit.getText().length() == 0) {
			ToastUtil.show(ProductActivity.this, "服务内容不能为空", Toast.LENGTH_SHORT);
		} else if (serviceDiscountEdit.getText().length() == 0) {
			ToastUtil.show(ProductActivity.this, "服务会员折扣价不能为空",
					Toast.LENGTH_SHORT);
		} else if (servicePlaceEdit.getText().length() == 0) {
			ToastUtil.show(ProductActivity.this, "服务地点不能为空", Toast.LENGTH_SHORT);
		} else if (servicePriceEdit.getText().length() == 0) {
			ToastUtil.show(ProductActivity.this, "服务价格不能为空", Toast.LENGTH_SHORT);
		} else {
			serviceOtherEdit.getText().length();
			// File.length() returns 0 when the file does not exist, so in create mode a missing or
			// empty photoFile blocks publishing, just like an empty one.
			if (getIntent().getIntExtra("change", 0) != 1 && (photoFile == null || photoFile.length() == 0)) {
				ToastUtil.show(ProductActivity.this, "图片不能为空",
 						Toast.LENGTH_SHORT);
			} else {
				if (getIntent().getIntExtra("change", 0) != 1) {
					addService();
				} else {
					updateService();
				}
			}
		}
	}
	
	/**
	 * All seven product fields are required, checked in this order, and only the first empty one
	 * gets a toast.
	 */
	private void checkProduct() {

		if (productNameEdit.getText().length() == 0) {
			ToastUtil.show(ProductActivity.this, "产品名称不能为空", Toast.LENGTH_SHORT);
		} else if (productBrandEdit.getText().length() == 0) {
			ToastUtil.show(ProductActivity.this, "产品商标不能为空", Toast.LENGTH_SHORT);
		} else if (productDescEdit.getText().length() == 0) {
			ToastUtil.show(ProductActivity.this, "产品描述不能为空", Toast.LENGTH_SHORT);
		} else if (productDiscountEdit.getText().length() == 0) {
			ToastUtil.show(ProductActivity.this, "产品会员折扣价不能为空",
					Toast.LENGTH_SHORT);
		} else if (productPlaceEdit.getText().length() == 0) {
			ToastUtil.show(ProductActivity.this, "产品产地不能为空", Toast.LENGTH_SHORT);
		} else if (productPriceEdit.getText().length() == 0) {
			ToastUtil.show(ProductActivity.this, "产品价格不能为空", Toast.LENGTH_SHORT);
		} else if (productSpecEdit.getText().length() == 0) {
			ToastUtil.show(ProductActivity.this, "产品规格不能为空", Toast.LENGTH_SHORT);

		} else {
			if (getIntent().getIntExtra("change", 0) != 1 && (photoFile == null || photoFile.length() == 0)) {
				ToastUtil.show(ProductActivity.this, "图片不能为空",
						Toast.LENGTH_SHORT);
			} else {
				if (getIntent().getIntExtra("change", 0) != 1) {
					addProduct();
				} else {
					updateProduct();
				}
			}

		}
	}

	/**
	 * Reports success or the server message for both create and update; the screen stays open
	 * either way.
	 */
	final void handlePublishResult(final String productResult) throws JSONException {
		JSONObject json = new JSONObject(productResult);
		int status = json.getInt("status");
		String message = json.getString("message");
		if (status != 0) {
			ToastUtil.show(getBaseContext(), json.getString("message"),
					Toast.LENGTH_SHORT);
		} else {
			ToastUtil.show(ProductActivity.this, "发布成功", Toast.LENGTH_SHORT);

		}

	}

	/**
	 * On status 0 the "result" string is the picture URL; storing it in imageUrl satisfies the
	 * create-mode picture check in onSendClick.
	 */
	final void handleUploadResult(final String productResult) throws JSONException {
		JSONObject json = new JSONObject(productResult);
		int status = json.getInt("status");
		if (status != 0) {
			ToastUtil.show(getBaseContext(), json.getString("message"),
					Toast.LENGTH_SHORT);
		} else {
			String result = json.getString("result");
			imageUrl = result;
			bitmapUtils.display(addPicView, result);
			ToastUtil.show(ProductActivity.this, "图片上传成功", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Exactly one of the two layouts is visible after each call, according to isProductMode.
	 */
	public void refreshTypeLayout() {
		if (isProductMode) {
			productLayout.setVisibility(View.VISIBLE);
			serviceLayout.setVisibility(View.GONE);
		} else {
			productLayout.setVisibility(View.GONE);
			serviceLayout.setVisibility(View.VISIBLE);
		}
	}

	@SuppressLint("CutPasteId")
	private void showPicDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		// The dialog is shown before getWindow().setContentView, which replaces its built content
		// with pic_dialog.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.pic_dialog);
		TextView camera = (TextView) window.findViewById(R.id.camera);
		TextView photo = (TextView) window.findViewById(R.id.photo);
		TextView cancel = (TextView) window.findViewById(R.id.cancel);
		// Each listener gets dlg so it can close the dialog after acting.
		photo.setOnClickListener(new ProductAlbumClickListener(this, dlg));
		camera.setOnClickListener(new ProductCameraClickListener(this, dlg));
		// A View keeps a single OnClickListener, so the ProductDialogDismissListener set on the
		// same cancel view next is the one that runs.
		cancel.setOnClickListener(new ProductDialogCloseListener(this, dlg));
		((TextView) window.findViewById(R.id.cancel))
				.setOnClickListener(new ProductDialogDismissListener(this, dlg));
	}

	private void uploadPicture(String path) {
		// The reply is delivered to responseHandler under the code stateSuccess, and the upload
		// carries the current session token.
		apiClient.request("/config/uploadimg", responseHandler, stateSuccess, 1000,
				"picture", path, "tag", "5", "userToken", UserSession.getInstance().userToken);
	}

	/**
	 * Request code 0 is the one onActivityResult treats as an album pick.
	 */
	public void openAlbum() {
		// 打开相册

		Intent intent = new Intent();
		/* 开启Pictures画面Type设定为image */
		intent.setType("image/*");
		/* 使用Intent.ACTION_GET_CONTENT这个Action */
		intent.setAction(Intent.ACTION_GET_CONTENT);
		/* 取得相片后返回本画面 */
		startActivityForResult(intent, 0);
	}

	// 照片保存路径
	private File photoFile = null;

	// 相机
	public void openCamera() {
		// 调用相机
		if (!photoFile.exists()) {
			// If the file cannot be created, the failure is only shown as a toast and the camera
			// still opens.
			try {
				photoFile.createNewFile();
			} catch (IOException e) {
				ToastUtil.show(getBaseContext(), "照片保存失败",
						Toast.LENGTH_SHORT);
				e.printStackTrace();
			}
		}
		// No EXTRA_OUTPUT is passed, so the camera returns a small bitmap in the "data" extra,
		// which onActivityResult case 1 reads; request code 1 marks it.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, 1);
	}

	// 保存图片
	public void savePhoto(Bitmap photo) {
		// Writes the bitmap over photoFile and recycles it in finally, so callers must not use the
		// bitmap afterwards.
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(photoFile);
			// JPEG at quality 60 keeps the uploaded file small.
			photo.compress(Bitmap.CompressFormat.JPEG, 60, fileOutputStream);
			fileOutputStream.flush();

		} catch (Exception e) {
			// Removed, so the upload that follows fails (1000) instead of sending an old or
			// partial picture.
			photoFile.delete();
		} finally {
			try {
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
				if (photo != null) {
					photo.recycle();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On RESULT_CANCELED data may be null, so nothing is read.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		// Each case leaves the final picture in photoFile before uploading it.
		switch (requestCode) {
		case 0:
			// The album returns a content Uri; UriUtil turns it into a file path for
			// ImageCompressor, whose result is written to photoFile.
			savePhoto(ImageCompressor.compress(UriUtil.getRealPath(ProductActivity.this,
					data.getData()), null, this, null, maxImageSize, false));
			uploadPicture(photoFile.getPath());
			break;
		case 1:
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				Bitmap photo = bundle.getParcelable("data");
				// The thumbnail is saved first because ImageCompressor is fed a file path; the
				// second savePhoto overwrites photoFile with the compressed image.
				savePhoto(photo);
				savePhoto(ImageCompressor.compress(photoFile.getPath(), null, this,
						null, maxImageSize, false));
				uploadPicture(photoFile.toString());
			}
			break;
		}
	}

}
