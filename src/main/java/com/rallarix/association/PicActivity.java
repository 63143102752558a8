/*
 * Shows the photo-source menu as its own screen and turns a chosen gallery image or a new camera
 * shot into a square crop, which is saved and uploaded as the head picture. Request codes chain
 * the steps through onActivityResult: 0 for the gallery and 1 for the camera both go to cropImage,
 * whose result returns as 2 and goes to handleCropResult. That method saves the bitmap with
 * saveBitmap, which sets savedFile, and then starts PicHeadUploadTask on a new thread. handler
 * holds a PicHandler bound to this activity.
 */
package com.rallarix.association;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.rallarix.association.util.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * <pre>
 * 修改头像 画面，弹出修改头像菜单。
 * answer : NONE
 * </pre>
 */
public class PicActivity extends Activity {

	/**
	 * This holds the most recent crop result, wrapped as a drawable.
	 */
	private BitmapDrawable drawable;

	File savedFile; // 裁剪后保存的头像图片文件

	private File cacheDir;

	private File photoFile;
	@SuppressLint("CutPasteId")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_dialog);

		TextView btnCamera = (TextView) findViewById(R.id.camera);// 拍照
		TextView btnPhoto = (TextView) findViewById(R.id.photo);// 相册
		TextView btnCancel = (TextView) findViewById(R.id.cancel);// 取消

		// 选择图片->从本地图片中选择
		btnPhoto.setOnClickListener(new PicGalleryClickListener(this));
		// 从相机中拍照
		btnCamera.setOnClickListener(new PicCameraClickListener(this));
		// 取消
		btnCancel.setOnClickListener(new PicEmptyClickListener(this));
		btnCancel.setOnClickListener(new PicCloseListener(this));

	}

	/**
	 * <pre>
	 *  * pickImage()方法用于选取 * * 本地的图片。
	 * </pre>
	 */
	public void pickImage() {
		Intent getAlbum = new Intent();
		getAlbum.setType("image/*");
		getAlbum.setAction("android.intent.action.GET_CONTENT");
		startActivityForResult(getAlbum, 0);
	}

	// 拍摄照片 的方法
	public void capturePhoto() {
		// Each capture makes a new file in "myImg" on external storage, named after the current
		// time in milliseconds, so earlier shots are kept.
		cacheDir = new File(Environment.getExternalStorageDirectory(), "myImg");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		photoFile = new File(cacheDir, System.currentTimeMillis() + ".jpg");

		// 如果没有建立图片的文件，就创建一个文件
		if (!photoFile.exists()) {
			try {
				photoFile.createNewFile();
			} catch (IOException e) {
				ToastUtil.show(this, "照片保存失败", Toast.LENGTH_SHORT);
				e.printStackTrace();
			}

		}

		Intent photo = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// EXTRA_OUTPUT makes the camera write the full picture into photoFile. Case 1 then crops
		// it from that file URI instead of reading data.
		photo.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));

		startActivityForResult(photo, 1);
	}

	/**
	 * <pre>
	 * 重写onActivityResult()使程序在收到返回的数据的时具备处理的能力。 具体操作
	 * </pre>
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result returns before data is used. This matters because data is null for a
		// cancelled pick.
		switch (resultCode) {
		case RESULT_CANCELED:
			return;
		default:
			break;
		}

		switch (requestCode) {
		case 0:
			// The gallery returns the chosen image as a content URI, which is passed to the crop
			// as it is.
			Uri uri1 = data.getData();// 图片的路径
			cropImage(uri1);
			break;
		case 1:
			Log.e("qqqqqqqqqqq", Uri.fromFile(photoFile).toString());
			// This relies on photoFile set by capturePhoto in the same activity instance.
			cropImage(Uri.fromFile(photoFile));
			break;
		case 2:
			/*
			 * data中获取了要保存的图片数据，然后到handleCropResult()中去
			 */
			if (data != null) {
				handleCropResult(data);
			}
			break;

		}
	}

	/**
	 * <pre>
	 * 调用这个方法进行系统裁剪，裁剪后的结果在onActivityResult(）中的data中
	 * </pre>
	 *
	 */

	public void cropImage(Uri uri) {

		Log.e("aaaaaa", "jiangcai");
		// 调用系统的裁剪，打开onActivityResult()来处理裁剪后的返回值
		Intent intent = new Intent("com.android.camera.action.CROP");
		// The crop is requested as 1:1 with a 320 by 320 output. "return-data" set to true asks
		// for the result as a bitmap in the "data" extra, which handleCropResult reads.
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 2);

	}

	/**
	 * <pre>
	 * 将裁剪后的返回值ｂｉｔｍａｐ保存到本地(sdcard)
	 * </pre>
	 */

	private void handleCropResult(Intent data) {
		Bundle extras = data.getExtras();

		if (extras != null) {
			// The cropped bitmap is both wrapped in drawable and written to disk before the upload
			// thread starts, so the task finds savedFile already set.
			Bitmap pic = (Bitmap) extras.getParcelable("data");
			drawable = new BitmapDrawable(pic);
			// 保存图片到sdCard
			saveBitmap(pic);
			// 上传头像到服务器
			Thread thread = new Thread(new PicHeadUploadTask(this));
			thread.start();
		}
	}

	public void saveBitmap(Bitmap bitmap) {
		// Every save goes to the same pic.png at the root of external storage, overwriting the
		// previous head picture.
		File file = new File(Environment.getExternalStorageDirectory(), "pic.png");
		try {
			// A failure here is ignored. Opening the stream below is what decides whether saving
			// goes ahead.
			file.createNewFile();
		} catch (IOException e) {
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Nothing is saved: savedFile stays unset, so PicHeadUploadTask posts 1 (failed).
			return;
		}
		// PNG is lossless, so the quality value of 100 has no effect. The written file keeps the
		// crop's full 320 by 320 pixels.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

		// savedFile is set once the stream has opened, before the flush and close are attempted.
		savedFile = file;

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

	// 修改头像画面的回复
	protected Handler handler = new PicHandler(this);

}
