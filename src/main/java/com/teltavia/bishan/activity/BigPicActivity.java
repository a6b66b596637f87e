/*
 * Turns a news item's "images" field into swipeable pages. The field is split on commas into URLs,
 * each page is an ImageView loaded through ImageLoader, and the counter text follows the selected
 * page.
 */
package com.teltavia.bishan.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltavia.bishan.R;
import com.teltavia.bishan.dataclass.NewListItemDataClass.NewListInfo;
import com.teltavia.bishan.util.Options;

/**
 * 图集：一页一张图，显示标题和 "第几张/总数"
 */
public class BigPicActivity extends TitleBarActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NewListInfo info = (NewListInfo) getIntent().getSerializableExtra("newscontent");
		setContentView(R.layout.activity_bigpic, info.title);
		// String.split drops trailing empty parts, so "a,b," gives 2 pages, while an empty string
		// gives 1.
		final String[] pics = info.images.split(",");
		final TextView tvIndex = (TextView) findViewById(R.id.tv_pic_index);
		tvIndex.setText("1/" + pics.length);
		ViewPager pager = (ViewPager) findViewById(R.id.vp_pics);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pics.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			// The ImageView itself is returned as the page key. That is why isViewFromObject
			// compares by identity and destroyItem can remove the object directly.
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(mContext);
				ImageLoader.getInstance().displayImage(pics[position], imageView, Options.getListOptions());
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Positions are 0-based: selecting position 2 of 5 shows "3/5".
				tvIndex.setText((position + 1) + "/" + pics.length);
			}
		});
	}
}
