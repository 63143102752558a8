/*
 * Hosts the four tabs through MainTabHost and the user menu, and handles the avatar flow. An
 * avatar tap opens a gallery or camera dialog. Either result is cropped to a 320×320 square, saved
 * as a PNG to croppedFile, and uploaded by AvatarUploadTask on a new thread, which reports to
 * uiHandler. onActivityResult also passes result codes from child screens to the Team and Find
 * tabs, through handlers those tabs register.
 */
package com.rallarix.association;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.rallarix.association.custom.UserSession;
import com.rallarix.association.fragment.CardFragment;
import com.rallarix.association.fragment.FindFragment;
import com.rallarix.association.fragment.ServiceFragment;
import com.rallarix.association.fragment.TeamFragment;
import com.rallarix.association.util.AppStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Main screen: the Team, Card, Find and Service tabs, and the user menu with the avatar.
 */
public class MainActivity extends FragmentActivity {

	MainTabHost tabHost;
	ImageView avatarView;
	/**
	 * One file serves both as the camera picture to be cropped and as the cropped avatar to
	 * upload.
	 */
	File croppedFile;
	Handler uiHandler = new AvatarUploadHandler(this);
	private View menuView;
	/**
	 * Stays null until the tab registers it; onActivityResult skips the message while it is null.
	 */
	private Handler teamHandler;
	private Handler findHandler;
	/**
	 * Parallel to the menu rows: addMenuItem adds to both lists together, so row i opens
	 * menuTargets[i].
	 */
	private final List<Class<?>> menuTargets = new ArrayList<Class<?>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab);
		UserSession.getInstance().mainActivity = this;
		// Stored in the session so other code can read the width in pixels.
		UserSession.getInstance().screenWidth = getResources().getDisplayMetrics().widthPixels;
		croppedFile = new File(AppStorage.getAppDir(this), "head.png");

		// The tab index order is Team 0, Card 1, Find 2, Service 3, as switchTab and setCurrentTab
		// use it.
		tabHost = new MainTabHost(this, R.id.realtabcontent, new TeamFragment(),
				new CardFragment(), new FindFragment(), new ServiceFragment());
		tabHost.setCurrentTab(0);
		((RadioGroup) findViewById(R.id.tab_rg_menu))
				.setOnCheckedChangeListener(new MainTabCheckListener(this));

		menuView = findViewById(R.id.layoutname);
		avatarView = (ImageView) findViewById(R.id.headpic);
		avatarView.setOnClickListener(new MainAvatarClickListener(this));
		((TextView) findViewById(R.id.change_card)).setText(UserSession.getInstance().nickname);

		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		// The order of these calls sets the row positions: row 0 is the card and row 7 is the
		// scanner.
		addMenuItem(items, R.drawable.setting_item1, "我的名片", MyCardActivity.class);
		addMenuItem(items, R.drawable.setting_item2, "更换头像", PicActivity.class);
		addMenuItem(items, R.drawable.coll2, "我的收藏", CollectActivity.class);
		addMenuItem(items, R.drawable.setting_item3, "我的评论", CommentActivity.class);
		addMenuItem(items, R.drawable.like2, "我的关注", AttentionActivity.class);
		addMenuItem(items, R.drawable.setting_item6, "账号设置", AccountActivity.class);
		addMenuItem(items, R.drawable.setting_item4, "交换名片", ExchangeCardActivity.class);
		addMenuItem(items, R.drawable.setting_item5, "扫一扫", MipcaActivityCapture.class);
		ListView menuList = (ListView) findViewById(R.id.setlist);
		menuList.setAdapter(new SimpleAdapter(this, items, R.layout.setting_item,
				new String[] { "icon", "text" }, new int[] { R.id.item_pic, R.id.item_txt }));
		menuList.setOnItemClickListener(new MainMenuItemClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An avatar uploaded from another screen shows here too.
		new BitmapUtils(this).display(avatarView, UserSession.getInstance().headThumb);
	}

	/**
	 * The icon and text keys must match the SimpleAdapter's from-array so each row shows its
	 * picture and label.
	 */
	private void addMenuItem(List<Map<String, Object>> items, int icon, String text, Class<?> target) {
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("icon", icon);
		item.put("text", text);
		items.add(item);
		menuTargets.add(target);
	}

	void openMenuItem(int position) {
		// Because the two lists are parallel, a tap on row 4 opens AttentionActivity.
		Intent intent = new Intent(this, menuTargets.get(position));
		// MyCardActivity reads "type": 2 is the user's own card.
		intent.putExtra("type", 2);
		startActivity(intent);
		// The menu is hidden after a choice, so it is closed when the user comes back.
		menuView.setVisibility(View.GONE);
	}

	/** Opens or closes the user menu (the title bar's user icon in every tab). */
	public void toggleMenu() {
		// A visible menu is hidden; a hidden menu is shown.
		menuView.setVisibility(menuView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	public void switchTab(int index) {
		tabHost.setCurrentTab(index);
	}

	public void setTeamHandler(Handler handler) {
		teamHandler = handler;
	}

	public void setFindHandler(Handler handler) {
		findHandler = handler;
	}

	void showPicDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.pic_dialog);
		window.findViewById(R.id.photo).setOnClickListener(new MainDialogGalleryListener(this, dialog));
		window.findViewById(R.id.camera).setOnClickListener(new MainDialogCameraListener(this, dialog));
		window.findViewById(R.id.cancel).setOnClickListener(new MainDialogCancelListener(this, dialog));
	}

	void pickFromGallery() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// Request codes: 0 is the gallery, 1 the camera and 2 the crop; onActivityResult branches
		// on them.
		startActivityForResult(intent, 0);
	}

	void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, 1);
	}

	/**
	 * Asks for a 1:1 crop of 320×320 with the bitmap returned in the result's "data" extra, which
	 * saveHead reads.
	 */
	private void cropImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes 10 and 6 are tested first, whatever the request code, because they come
		// from child screens and not from the avatar flow.
		if (resultCode == 10 && teamHandler != null) {
			// MyTeamChooseActivity hands back the chosen association's id.
			Message msg = new Message();
			// The Team tab receives what 10, with the chosen id as obj.
			msg.what = 10;
			msg.obj = data.getStringExtra("id");
			teamHandler.sendMessage(msg);
		} else if (resultCode == 6 && findHandler != null) {
			// The Find tab gets its like-click message.
			findHandler.sendEmptyMessage(FindFragment.CLICK_LIKE);
		} else if (resultCode == RESULT_OK && requestCode == 0) {
			// A gallery pick returns a content URI, which goes straight to the crop.
			cropImage(data.getData());
		} else if (resultCode == RESULT_OK && requestCode == 1 && saveHead(data)) {
			// The camera hands back its picture in "data"; it is cropped from croppedFile.
			cropImage(Uri.fromFile(croppedFile));
		} else if (resultCode == RESULT_OK && requestCode == 2 && saveHead(data)) {
			// After the crop, croppedFile holds the new PNG, and the upload reads it on a new
			// thread.
			new Thread(new AvatarUploadTask(this)).start();
		}
	}

	/** Writes the bitmap in the result's "data" extra to croppedFile as PNG. */
	private boolean saveHead(Intent data) {
		// A cancelled or empty result returns false, so the branch that called it does nothing.
		if (data == null || data.getExtras() == null) {
			return false;
		}
		// If "data" holds no bitmap, compress throws a NullPointerException, which the catch turns
		// into false.
		Bitmap head = data.getExtras().getParcelable("data");
		try {
			FileOutputStream out = new FileOutputStream(croppedFile);
			head.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			// true lets the caller move on to the crop or the upload.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
