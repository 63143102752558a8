/*
 * Full-screen viewer that steps through the pictures passed as a JSON array string in the "data"
 * extra, starting at the "pos" index. An ImageSwitcher holds two ImageViews made by makeView. A
 * horizontal swipe on the mImgWall view moves the index by one, flips the switcher with slide
 * animations that match the direction, and loads the new picture's "pictureThumb" address into the
 * view now shown. Swipes stop at the first and the last picture.
 */
package com.rallarix.association;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnTouch;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * 查看大图
 * 画面由意图携带数据， data (json array string of pictures )  pos (int index,clicked item)
 * 向右翻页（view off screen） , 切换前一张图片
 * 向左翻页（view off screen）， 切换后一张图片
 * answer : NONE
 * layout : activity_photo_max.xml
 * </pre>
 */
public class PhotoMaxActivity extends Activity implements ViewSwitcher.ViewFactory {

	@ViewInject(R.id.switcher)
	private ImageSwitcher imageSwitcher;

	/**
	 * Set on ACTION_DOWN and compared with the X of the following ACTION_UP to measure the swipe.
	 */
	private float touchDownX;

	private float touchUpX;

	private List<JSONObject> mData = new ArrayList<JSONObject>();

	/**
	 * This index selects the entry in mData that is shown. It starts at "pos" and defaults to 0.
	 */
	private int pictureIndex;

	private BitmapUtils bitmapLoader;

	@ViewInject(R.id.title)
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_max);
		bitmapLoader = new BitmapUtils(this);
		String data = getIntent().getStringExtra("data");
		pictureIndex = getIntent().getIntExtra("pos", 0);
		try {
			// Parse errors are only logged. Objects added before the error stay in mData, so a bad
			// string can leave the list empty or cut short.
			JSONArray array = new JSONArray(data);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				mData.add(obj);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		ViewUtils.inject(this);
		// setFactory calls makeView for both views of the switcher, and makeView reads mData at
		// pictureIndex, so this call has to come after parsing and after injection.
		imageSwitcher.setFactory(this);

		title.setText("公司相册");
	}

	@OnClick(R.id.back)
	public void onBackClick(View v) {
		finish();
	}

	/**
	 * <pre>
	 * 向左翻页（view off screen）， 切换后一张图片
	 * 向右翻页（view off screen） , 切换前一张图片
	 * </pre>
	 */
	@OnTouch(R.id.mImgWall)
	public boolean touchSwitch(View v, MotionEvent event) {
		boolean handled = false;
		// Returning true on the down event is what lets this view go on to receive the matching
		// ACTION_UP.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchDownX = event.getX();
			handled = true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			touchUpX = event.getX();
			// A move of more than 50 px to the right goes back one picture. Down at 300 and up at
			// 380 gives 80, which is over 50. A move of 30 px changes nothing except the reload
			// below.
			if (touchUpX - touchDownX > 50) {
				// 上一张
				if (pictureIndex == 0) {
					// At the first picture a right swipe returns false at once: there is no flip
					// and no reload.
					return handled;
				}
				pictureIndex = pictureIndex == 0 ? mData.size() - 1 : pictureIndex - 1;
				imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_left));
				imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_right));
				// With two views, showNext swaps to the hidden one. The in and out animations set
				// just before decide which way the slide looks.
				imageSwitcher.showNext();
			} else if (touchDownX - touchUpX > 50) {
				// 下一张
				if (pictureIndex == mData.size() - 1) {
					// At the last picture a left swipe ends the same way, with no flip or reload.
					return handled;
				}
				pictureIndex = pictureIndex != mData.size() - 1 ? pictureIndex + 1 : 0;
				imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
				imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_left));
				imageSwitcher.showNext();

			}
			// A swipe has switched to the other view, which the picture is loaded into; a move
			// under the threshold reloads the current picture.
			try {
				String url = mData.get(pictureIndex).getString("pictureThumb");
				bitmapLoader.display(imageSwitcher.getCurrentView(), url);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			handled = true;
		}
		return handled;
	}

	@Override
	public View makeView() {
		// Each switcher view gets a light grey background and fit-centre scaling, and it loads the
		// picture at the index current when the view is created.
		ImageView i = new ImageView(this);
		i.setBackgroundColor(0xffebebeb);
		i.setScaleType(ImageView.ScaleType.FIT_CENTER);
		i.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// 绑定图片地址
		try {
			String data = mData.get(pictureIndex).getString("pictureThumb");
			bitmapLoader.display(i, data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return i;
	}
}
