/*
 * ViewPager subclass that only passes the layout constructor through.
 */
package com.teltavia.bishan.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class MyViewPagerScrollble extends ViewPager {
	public MyViewPagerScrollble(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
