/*
 * Shows an album of pictures as a grid that ends with an add cell, lets the user delete a picture
 * after confirming in a dialog, and adds a picture from the gallery or the camera. Loading,
 * deleting and uploading run on new threads through task classes built from this activity. A new
 * picture arrives in onActivityResult, is compressed and written to photoFile by savePhoto, and
 * then uploadPhoto starts AddCompanyPictureTask. Leaving through the back view or the back key
 * returns result code 6 with changed in the "reload" extra.
 */
package com.rallarix.association;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallarix.association.custom.ImageCompressor;
import com.rallarix.association.custom.UriUtil;
import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.AppStorage;
import com.rallarix.association.util.ToastUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * 公司的相册画面
 * 多个顺序的图片列表，可以删除，删除时需要点击确认按钮才能删除，防止误删除
 * 
 * </pre>
 */
public class PhotoActivity extends Activity {

	private BitmapUtils bitmapUtils;

	String pictureId;

	@ViewInject(R.id.title)
	private TextView titleView;

	@ViewInject(R.id.grid)
	private GridView gridView;

	private ImageView clickedImage;

	PhotoAdapter adapter;

	/**
	 * Both exit paths put this value in the "reload" extra with result code 6, so the caller sees
	 * whatever value it holds at exit.
	 */
	int changed = 0; // 记录公司未改变，否则操作后在返回时强制刷新UI

	/**
	 * Pictures in grid order. The adapter shows one cell for each entry plus a trailing add cell,
	 * and reads "pictureThumb" from each object, while confirmDelete reads "pictureId".
	 */
	List<JSONObject> pictures = new ArrayList<JSONObject>();

	int position = 1; // 已经加载到的页码

	public Handler handler = new PhotoHandler(this);

	protected Handler uiHandler = new PhotoUploadHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		ViewUtils.inject(this);
		titleView.setText("相册");
		// There is one fixed file in the app directory, shared by takePhoto, savePhoto and the
		// upload that follows, so each new picture overwrites the last one.
		photoFile = new File(AppStorage.getAppDir(this).getPath() + "/pic.jpg");
		bitmapUtils = new BitmapUtils(this);
		adapter = new PhotoAdapter(this);
		gridView.setAdapter(adapter);
		position = 1;
		// The page counter is reset before the first load, so a recreated activity starts again
		// from page 1.
		loadPictures(1);
	}

	@OnClick(R.id.back)
	public void onBackClick(View v) {
		Intent i = new Intent();
		i.putExtra("reload", changed);
		setResult(6, i);
		finish();
	}

	/**
	 * <pre>
	 * onKeyDown : Activity中需要重写的一个方法
	 * 按下返回键 返回到上层界面时，需要将请求中携带的change值送回，以便通知公司信息画面是否需要刷新
	 * </pre>
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the first down event of a back press finishes the screen, and repeats from
			// holding the key are ignored. Any back-key event still returns false without calling
			// super.
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
				// 获取事件的Action 按下 0；松开 1
				Intent i = new Intent();
				i.putExtra("reload", changed);
				setResult(6, i);
				finish();
			}
			returnValue = false;
		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}

	/**
	 * <pre>
	 * 多线程加载图片列表
	 * </pre>
	 */
	void loadPictures(int pageNumber) {
		// The list is loaded by LoadPhotoListTask on a new thread, which keeps the work off the UI
		// thread.
		Thread thread = new Thread(new LoadPhotoListTask(this));
		thread.start();
	}

	

	/**
	 * <pre>
	 * 弹出确认删除对话框
	 * </pre>
	 */
	private void showDeleteDialog() {
		// 弹出对话框
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		// The dialog is shown first so that the custom layout set on its window next replaces the
		// default AlertDialog content.
		dialog.show();
		// 设置画面
		Window window = dialog.getWindow();
		window.setContentView(R.layout.activity_ensure);

		TextView btnOk = (TextView) window.findViewById(R.id.ensure);
		TextView btnCancel = (TextView) window.findViewById(R.id.cancel);
		TextView tvTitle = (TextView) window.findViewById(R.id.collect_text);

		tvTitle.setText("确认删除图片？");

		// 确认删除
		btnOk.setOnClickListener(new DeletePictureConfirmListener(this, dialog));

		// 取消删除
		btnCancel.setOnClickListener(new DeletePictureCancelListener(this, dialog));
	}

	/**
	 * <pre>
	 * 删除选中的图片,位于index处
	 * </pre>
	 */
	void confirmDelete(int index) {

		// If the index is past the end, or the object has no "pictureId", pictureId keeps the
		// value from the previous call.
		if (pictures != null && index < pictures.size()) {
			JSONObject jsonObject = pictures.get(index);
			try {
				pictureId = jsonObject.getString("pictureId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// An empty id ends the call here, so no confirmation dialog appears.
		if (pictureId.length() < 1) {
			return;
		}

		/*
		 * 删除前确认选中的图片
		 */
		showDeleteDialog();
	}

	/**
	 * <pre>
	 * 点击单个图片查看 TODO 未实现
	 * </pre>
	 */
	void onItemSelected(int index, View v) {
		pictures.size();
	}

	// <pre>
	// 点击添加按钮后，需要选中照片来源：1从相册中
	// 选取，2相机实时拍照
	// </pre>

	void onAddClick(View v) {
		// The add cell that was clicked is kept as clickedImage before the source dialog opens.
		clickedImage = (ImageView) v;
		showPhotoDialog();
	}

	private void showPhotoDialog() {
		// 弹出对话框
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		// 设置画面
		Window window = dialog.getWindow();
		window.setContentView(R.layout.pic_dialog);

		TextView btnCamera = (TextView) window.findViewById(R.id.camera);// 拍照
		TextView btnPhoto = (TextView) window.findViewById(R.id.photo);// 相册
		TextView btnCancel = (TextView) window.findViewById(R.id.cancel);

		// 选择图片->从本地图片中选择
		btnPhoto.setOnClickListener(new PhotoGalleryOptionListener(this, dialog));
		// 从相机中拍照
		btnCamera.setOnClickListener(new PhotoCameraOptionListener(this, dialog));
		// 取消
		btnCancel.setOnClickListener(new PhotoEmptyClickListener(this));
		btnCancel.setOnClickListener(new PhotoCloseDialogListener(this, dialog));

	}

	/**
	 * <pre>
	 * 从相册选取
	 * </pre>
	 */
	/**
	 * <pre>
	 * pickFromGallery()方法用于选取 * * 自相册的图片。
	 * </pre>
	 */
	public void pickFromGallery() {
		// Request code 0 marks a gallery pick. It is handled by case 0 in onActivityResult, which
		// reads the content URI from data.
		Intent getAlbum = new Intent();
		getAlbum.setType("image/*");
		getAlbum.setAction("android.intent.action.GET_CONTENT");
		startActivityForResult(getAlbum, 0);
	}

	/**
	 * <pre>
	 * takePhoto()方法用于从相机拍摄照片。
	 * </pre>
	 */
	/* 用这个变量绑定照片保存的文件 */
	File photoFile;

	public void takePhoto() {
		// If the file cannot be created, a toast is shown but the camera is still started.
		if (!photoFile.exists()) {
			try {
				photoFile.createNewFile();
			} catch (IOException e) {
				ToastUtil.show(getBaseContext(), "照片保存失败", Toast.LENGTH_SHORT);
				e.printStackTrace();
			}
		}
		Intent takePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Request code 1 marks a camera shot. No EXTRA_OUTPUT is passed, so the camera returns
		// only a small bitmap in the "data" extra, which case 1 reads.
		startActivityForResult(takePhoto, 1);
	}

	/**
	 * <pre>
	 * 重写onActivityResult()使程序在收到返回的数据的时具备处理的能力。 具体操作
	 * * 大致就是，通过压缩位图功能，压缩你的图片并控制大小在设定的范围内
	 * * 若resultCode 等于0 直接返回结果
	 * * 0 从相册选取 ，1拍照，传送照片文件给 savePhoto()方法保存
	 * </pre>
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("aaaaaaaa", "22222");
		// A cancelled result stops here, before data is touched. Any other result code goes on to
		// the request-code switch.
		switch (resultCode) {
		case RESULT_CANCELED:
			return;
		default:
			break;
		}

		String path = "";
		switch (requestCode) {
		case 0:
			// The content URI is turned into a file path with UriUtil, and that file is compressed
			// with the arguments shown before being saved and uploaded.
			path = UriUtil.getRealPath(PhotoActivity.this, data.getData());
			Bitmap bm = ImageCompressor.compress(path, null, PhotoActivity.this, null, 400, false);
			savePhoto(bm);
			uploadPhoto();
			break;
		case 1:
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				// The camera bitmap is first written to photoFile because ImageCompressor reads
				// from a path. The compressed result then overwrites the same file before the
				// upload.
				Bitmap bitmap = (Bitmap) bundle.getParcelable("data");
				savePhoto(bitmap);
				// savePhoto recycles the bitmap it is given, so the variable is reassigned here
				// instead of reusing the first bitmap.
				bitmap = ImageCompressor.compress(photoFile.getPath(), null, PhotoActivity.this, null, 400, false);
				savePhoto(bitmap);
				uploadPhoto();
			}
			break;
		}
	}

	/**
	 * <pre>
	 * 调用savePhoto(Bitmap bitmap)方法将选取或拍摄的照片保存
	 * * 压缩成jpg格式的图像数据流，创建一个新的输出流对象，把bitmap中的图像数据
	 * 写入参数指定的流中。质量是60一共100
	 * </pre>
	 */
	public void savePhoto(Bitmap bitmap) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(photoFile);
			// JPEG at quality 60 out of 100. On a write error the file is removed, so the upload
			// that follows fails (1) instead of sending an old or partial picture.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
			fos.flush();
		} catch (Exception e) {
			photoFile.delete();
		} finally {
			try {
				if (fos != null)
					fos.close();
				// Recycling happens in finally, so the bitmap passed in cannot be drawn after this
				// call, whether or not the write succeeded.
				if (bitmap != null)
					bitmap.recycle();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * <pre>
	 * 在线程中上传照片
	 * </pre>
	 */
	private void uploadPhoto() {
		// The upload runs on a new thread after savePhoto has finished writing photoFile, so the
		// task sees the complete file.
		Thread thread = new Thread(new AddCompanyPictureTask(this));
		thread.start();
	}

	public class PhotoAdapter extends BaseAdapter {

		private LayoutInflater inflater; // 视图容器

		final PhotoActivity activity = PhotoActivity.this;

		public PhotoAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// One extra cell holds the add button, so an empty album still shows a single add
			// cell. Three pictures give four cells.
			return pictures.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		@SuppressLint("UseValueOf")
		public View getView(int position, View convertView, ViewGroup parent) {
			PhotoHolder holder;
			if (convertView == null) {
				holder = new PhotoHolder();
				convertView = inflater.inflate(R.layout.photo_item, null);
				// Each cell is as tall as a third of the screen width stored in UserSession, so
				// with three columns the cells come out roughly square.
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UserSession.getInstance().screenWidth / 3));
				// The holder is set as the tag of the cell, the delete view and the photo view, so
				// a listener can reach the holder, and with it the current position, from the
				// clicked view. The position is refreshed on every bind.
				holder.position = position;
				
				holder.photo = (ImageView) convertView.findViewById(R.id.photo_item);
				holder.delete = (ImageView) convertView.findViewById(R.id.photo_del);
				holder.add = (ImageView) convertView.findViewById(R.id.photo_add);

				holder.delete.setTag(holder);
				convertView.setTag(holder);
				holder.photo.setTag(holder);
				holder.delete.setOnClickListener(new PhotoGridRemoveListener(this));
				holder.photo.setOnClickListener(new PhotoGridMenuListener(this));
				holder.add.setOnClickListener( new PhotoGridAddListener(this));
			} else {
				holder = (PhotoHolder) convertView.getTag();
				holder.position = position;
			}
			ImageView imageView = holder.photo;
			ImageView btnDelete = holder.delete;
			ImageView btnAdd = holder.add;
			// Cells below the list size show a picture and a delete button. The last cell shows
			// only the add button: the photo is GONE and delete is INVISIBLE, so its space is
			// kept.
			if (position < pictures.size()) {
				JSONObject picInfo = pictures.get(position);
				btnDelete.setVisibility(View.VISIBLE);

				btnAdd.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
				// The old image is cleared first, so a recycled cell does not show the previous
				// picture while the new thumbnail loads.
				imageView.setImageDrawable(null);
				try {
					bitmapUtils.display(imageView, picInfo.getString("pictureThumb"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				btnDelete.setVisibility(View.VISIBLE);

			} else {
				btnAdd.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.GONE);
				btnDelete.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

	}

	/**
	 * <pre>
	 * 图片视图对应实体类
	 * </pre>
	 */
	public final class PhotoHolder {
		/**
		 * This is the grid position of the last bind, which getView updates both for new and for
		 * recycled cells.
		 */
		public int position;
		public ImageView photo;
		public ImageView delete;
		public ImageView add;
	}

}
