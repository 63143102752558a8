package com.rallarix.association.custom;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rallarix.association.R;
import com.rallarix.association.util.AppStorage;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner slideshow of the Team tab (layout_slideshow): one page per picture URL, a dot per page, the
 * next page every few seconds. A tap on a picture posts 808 to the handler (the team page opens the
 * association).
 */
public class SlideShowView extends FrameLayout {

	static final int OPEN_WHAT = 808;
	static final long INTERVAL = 4000;

	private ViewPager viewPager;
	private LinearLayout dotLayout;
	private BitmapUtils bitmapUtils;
	private Handler handler;
	private final Handler timer = new Handler();
	private final List<ImageView> pages = new ArrayList<ImageView>();

	public SlideShowView(Context context) {
		this(context, null);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this, true);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
		bitmapUtils = new BitmapUtils(context);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/** Shows the pictures (a copy of the list is kept) from the first one on. */
	public void setPicList(List<String> picList) {
		timer.removeCallbacks(next);
		pages.clear();
		dotLayout.removeAllViews();
		int size = AppStorage.dipToPx(getContext(), 6);
		for (String url : new ArrayList<String>(picList)) {
			ImageView page = new ImageView(getContext());
			page.setScaleType(ImageView.ScaleType.CENTER_CROP);
			page.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (handler != null) {
						handler.sendEmptyMessage(OPEN_WHAT);
					}
				}
			});
			bitmapUtils.display(page, url);
			pages.add(page);
			View dot = new View(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(size / 2, 0, size / 2, 0);
			dotLayout.addView(dot, params);
		}
		viewPager.setAdapter(new SlidePagerAdapter());
		showDot(0);
		if (pages.size() > 1) {
			timer.postDelayed(next, INTERVAL);
		}
	}

	/** Number of pictures shown. */
	public int getPicCount() {
		return pages.size();
	}

	private void showDot(int position) {
		for (int i = 0; i < dotLayout.getChildCount(); i++) {
			dotLayout.getChildAt(i).setBackgroundColor(i == position ? 0xff0ec0a1 : 0xffebebeb);
		}
	}

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (pages.size() > 1) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size());
				timer.postDelayed(next, INTERVAL);
			}
		}
	};

	@Override
	protected void onDetachedFromWindow() {
		timer.removeCallbacks(next);
		super.onDetachedFromWindow();
	}

	class SlidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
