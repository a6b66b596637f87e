package com.teltavia.bishan.conversation.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class XCFlowLayout extends ViewGroup {
	public XCFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}
}
