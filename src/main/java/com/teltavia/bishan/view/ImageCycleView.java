/*
 * Horizontal carousel on a ViewPager with one page per url, each showing a picture above its
 * title. setImageResources installs a new adapter over copies of the lists and leaves image
 * loading and taps to the given listener. While the view is attached to a window, mNext advances
 * one page every 4 seconds and wraps to the first after the last. Detaching removes it, so no
 * timer outlives the view.
 */
package com.teltavia.bishan.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：每页一张图，标题在图下，每 4 秒自动翻页
 */
public class ImageCycleView extends LinearLayout {
	public interface ImageCycleViewListener {
		void displayImage(String imageURL, ImageView imageView);

		void onImageClick(String info, int position, View imageView);
	}

	private final ViewPager mPager;
	private final Handler mHandler = new Handler();
	/**
	 * Reposts itself on each run, so a single post starts a 4-second cycle that only
	 * removeCallbacks stops. With one page or none it skips the move but keeps ticking.
	 */
	private final Runnable mNext = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = mPager.getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				// The modulo wraps after the last page, e.g. with 3 pages, index 2 goes to 0.
				mPager.setCurrentItem((mPager.getCurrentItem() + 1) % adapter.getCount());
			}
			mHandler.postDelayed(this, 4000);
		}
	};

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPager = new ViewPager(context);
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setImageResources(List<String> urls, List<String> titles, final ImageCycleViewListener listener) {
		// Copied so later changes to the caller's lists cannot change the adapter's count. titles
		// must hold at least as many entries as urls.
		final List<String> u = new ArrayList<>(urls), t = new ArrayList<>(titles);
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return u.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Pages are returned directly from instantiateItem, so each page view is its own
				// key.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				LinearLayout page = new LinearLayout(getContext());
				page.setOrientation(VERTICAL);
				ImageView iv = new ImageView(getContext());
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The image takes all height left after the title, through weight 1 with zero
				// height.
				page.addView(iv, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
				TextView title = new TextView(getContext());
				title.setText(t.get(position));
				page.addView(title);
				listener.displayImage(u.get(position), iv);
				page.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The page's url is passed as info, together with its position.
						listener.onImageClick(u.get(position), position, v);
					}
				});
				// The pager does not add pages itself, so the page is added to the container here.
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Starts the cycle on attach. It is paired with removal on detach, so reattaching does not
		// queue a second runnable.
		mHandler.postDelayed(mNext, 4000);
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mNext);
		super.onDetachedFromWindow();
	}
}
