/*
 * Places children left to right and wraps them to a new line when the next one would overflow.
 * onMeasure and onLayout apply the same wrap rule with margins included: the first sums line
 * widths and heights into the group's size, the second positions each child.
 */
package com.teltavia.bishan.conversation.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子控件从左到右排列，放不下时换行，计入各自的外边距
 */
public class XCFlowLayout extends ViewGroup {
	public XCFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Children get margin params, which onMeasure and onLayout cast to; other params would make
	 * those casts throw.
	 */
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// With no width limit, every child fits on one line; otherwise a line may use the width
		// inside the padding.
		int maxLine = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();
		int width = 0, height = 0, lineWidth = 0, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Each child is measured against the parent's full specs, with no width used so far.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// Checking lineWidth > 0 keeps a child wider than maxLine on a line of its own instead
			// of opening an empty line first. Example: maxLine 300 with children 120 and 200 wide:
			// 120 + 200 = 320 > 300, so the second child wraps, and the final width is max(120,
			// 200) = 200.
			if (lineWidth > 0 && lineWidth + cw > maxLine) {
				// 换行
				width = Math.max(width, lineWidth);
				height += lineHeight;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += cw;
			lineHeight = Math.max(lineHeight, ch);
		}
		width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
		height += lineHeight + getPaddingTop() + getPaddingBottom();
		// EXACTLY keeps the given size; other modes use the content size as it is.
		setMeasuredDimension(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? widthSize : width,
				MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) : height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The wrap limit here comes from the laid-out width, not the measure spec, minus the right
		// padding.
		int right = getWidth() - getPaddingRight();
		int left = getPaddingLeft(), top = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			// left > paddingLeft plays the role of lineWidth > 0 in onMeasure.
			if (left > getPaddingLeft() && left + cw > right) {
				left = getPaddingLeft();
				top += lineHeight;
				lineHeight = 0;
			}
			int cl = left + lp.leftMargin, ct = top + lp.topMargin;
			child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
			left += cw;
			// Line height includes vertical margins, matching the height summed in onMeasure.
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
		}
	}
}
