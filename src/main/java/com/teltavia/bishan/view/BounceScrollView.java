/*
 * Horizontal scroll view that adds no behaviour of its own. ViewPagerIndicator scrolls it to keep
 * the current tab in view.
 */
package com.teltavia.bishan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class BounceScrollView extends HorizontalScrollView {
	public BounceScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
