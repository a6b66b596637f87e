/*
 * Horizontal row of column title tabs that follows a ViewPager. Selecting a page colors its tab
 * and scrolls the surrounding BounceScrollView to center it, and tapping a tab moves the pager.
 * setTabItemTitles builds the tabs and setViewPager links the pager and scroll view.
 * setItemClickEvent wires only the tabs present when it runs, so it must follow setTabItemTitles.
 * Page events go to an optional PageChangeListener after the indicator's own handling.
 */
package com.teltavia.bishan.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltavia.bishan.util.BaseTools;

import java.util.List;

/**
 * 栏目标签行：跟随 ViewPager，当前标签变色并滚到 BounceScrollView 可见处
 */
public class ViewPagerIndicator extends LinearLayout {
	public interface PageChangeListener {
		void onPageSelected(int position);

		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageScrollStateChanged(int state);
	}

	private static final int COLOR_NORMAL = 0xff666666, COLOR_SELECTED = 0xff277cd9;
	private ViewPager mViewPager;
	private BounceScrollView mScrollView;
	private PageChangeListener mListener;
	/**
	 * A single listener instance is kept so it can be removed before being added again.
	 */
	private final ViewPager.OnPageChangeListener mPagerListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			highlight(position);
			if (mListener != null) mListener.onPageSelected(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (mListener != null) mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (mListener != null) mListener.onPageScrollStateChanged(state);
		}
	};

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setTabItemTitles(List<String> titles) {
		// Clears the old tabs so the row can be rebuilt; click listeners must be set again
		// afterwards.
		removeAllViews();
		// 14 dp padding on each side. Tabs are as wide as their text plus padding, so the row can
		// be wider than the screen and is scrolled by the outer view.
		int pad = BaseTools.getInstance().dip2px(getContext(), 14);
		for (String title : titles) {
			TextView tab = new TextView(getContext());
			tab.setText(title);
			tab.setTextSize(16);
			tab.setTextColor(COLOR_NORMAL);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(pad, 0, pad, 0);
			addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
	}

	public void setViewPager(ViewPager viewPager, BounceScrollView scrollView, int pos) {
		mViewPager = viewPager;
		mScrollView = scrollView;
		// Removing first keeps repeated setViewPager calls from registering the listener twice,
		// which would deliver each page event twice.
		viewPager.removeOnPageChangeListener(mPagerListener);
		viewPager.addOnPageChangeListener(mPagerListener);
		// The pages may have been rebuilt (channel edit) before the pager was told
		if (viewPager.getAdapter() != null) viewPager.getAdapter().notifyDataSetChanged();
		// ViewPager sends no page-selected event when pos is already the current item, so the
		// highlight is also applied directly.
		viewPager.setCurrentItem(pos);
		highlight(pos);
	}

	public void setItemClickEvent() {
		for (int i = 0; i < getChildCount(); i++) {
			final int position = i;
			getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Needs setViewPager to have run first, because mViewPager is null before
					// that.
					mViewPager.setCurrentItem(position);
				}
			});
		}
	}

	public void setOnPageChangeListener(PageChangeListener listener) {
		mListener = listener;
	}

	private void highlight(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
		}
		View tab = getChildAt(position);
		if (tab != null && mScrollView != null) {
			// Centers the tab: its left edge minus half the width left over, e.g. a tab at left
			// 500 and 120 wide, in a 1080-wide view, gives 500 - 480 = 20.
			mScrollView.smoothScrollTo(tab.getLeft() - (mScrollView.getWidth() - tab.getWidth()) / 2, 0);
		}
	}
}
