/*
 * Lets the column list be reordered or trimmed in place before notifyDataSetChanged. getItemId and
 * getItemPosition both look fragments up by identity rather than by position.
 */
package com.teltavia.bishan.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 首页栏目页；列表被重排后 notifyDataSetChanged，每页显示列表中同位置的 Fragment
 */
public class NewsFragmentPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragments;
	/** Every fragment shown so far: its index here is its item id, hence its tag, at any position */
	private final ArrayList<Fragment> known = new ArrayList<>();

	public NewsFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public long getItemId(int position) {
		Fragment fragment = fragments.get(position);
		// Example: [A,B,C] get ids 0, 1 and 2. After reordering to [C,A,B], position 0 reports id
		// 2, so C is found again. Ids are never reused.
		if (!known.contains(fragment)) known.add(fragment);
		return known.indexOf(fragment);
	}

	@Override
	public int getItemPosition(Object object) {
		int position = fragments.indexOf(object);
		// Fragments no longer in the list return POSITION_NONE, so the pager removes them.
		return position < 0 ? POSITION_NONE : position;
	}
}
