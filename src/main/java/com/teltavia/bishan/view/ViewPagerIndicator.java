package com.teltavia.bishan.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.List;

public class ViewPagerIndicator extends LinearLayout {
	public interface PageChangeListener {
		void onPageSelected(int position);

		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageScrollStateChanged(int state);
	}

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTabItemTitles(List<String> titles) {
	}

	public void setViewPager(ViewPager viewPager, BounceScrollView scrollView, int pos) {
	}

	public void setItemClickEvent() {
	}

	public void setOnPageChangeListener(PageChangeListener listener) {
	}
}
