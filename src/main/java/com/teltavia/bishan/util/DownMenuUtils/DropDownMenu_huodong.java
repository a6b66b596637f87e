/*
 * Vertical layout with a row of equal-width tabs above a content area, where each tab opens its
 * own popup over a dimmed overlay. setDropDownMenu builds everything, so it must run before any
 * open, close or setTabText call. current records the open tab, and openMenu and closeMenu keep
 * tab colors, popup visibility and the overlay consistent with it.
 */
package com.teltavia.bishan.util.DownMenuUtils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltavia.bishan.util.BaseTools;

import java.util.List;

/**
 * A row of header tabs over the content; a tab opens its popup list over the dimmed content.
 */
public class DropDownMenu_huodong extends LinearLayout {
	private LinearLayout tabs;
	private FrameLayout popupLayout;
	/**
	 * Popup i belongs to tab i, so popupViews needs at least as many entries as tabTexts. The list
	 * passed in is kept as is, not copied.
	 */
	private List<View> popups;
	/** The open tab, -1 when closed */
	private int current = -1;

	public DropDownMenu_huodong(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
		popups = popupViews;
		tabs = new LinearLayout(getContext());
		// The tab row is 40 dp tall. The body below takes the remaining height through weight 1
		// with zero height.
		addView(tabs, LayoutParams.MATCH_PARENT, BaseTools.getInstance().dip2px(getContext(), 40));
		FrameLayout body = new FrameLayout(getContext());
		addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		body.addView(contentView);
		popupLayout = new FrameLayout(getContext());
		// Translucent black overlay; a tap on the dimmed area closes the menu.
		popupLayout.setBackgroundColor(0x88000000);
		popupLayout.setVisibility(GONE);
		popupLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				closeMenu();
			}
		});
		// Added after contentView, so the overlay and its popups are drawn above the content.
		body.addView(popupLayout, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		for (int i = 0; i < tabTexts.size(); i++) {
			// Copied into a final local so each listener keeps its own tab index.
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(tabTexts.get(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextColor(Color.DKGRAY);
			tab.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Tapping the open tab closes the menu; tapping another tab switches straight
					// to its popup.
					if (current == index) {
						closeMenu();
					} else {
						openMenu(index);
					}
				}
			});
			// Each tab gets an equal share of the row width through weight 1.
			tabs.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			View popup = popupViews.get(i);
			popup.setBackgroundColor(Color.WHITE);
			popup.setVisibility(GONE);
			// Popups stack at the top of one FrameLayout, each sized to its own height, and only
			// one is made visible at a time.
			popupLayout.addView(popup, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		}
	}

	private void openMenu(int index) {
		for (int i = 0; i < popups.size(); i++) {
			// Shows only the chosen popup and colors only its tab while resetting all others, so
			// switching tabs needs no separate close.
			popups.get(i).setVisibility(i == index ? VISIBLE : GONE);
			((TextView) tabs.getChildAt(i)).setTextColor(i == index ? 0xFF277CD9 : Color.DKGRAY);
		}
		popupLayout.setVisibility(VISIBLE);
		current = index;
	}

	/** Sets the text of the open tab. */
	public void setTabText(String text) {
		// With no open tab the call is ignored.
		if (current != -1) {
			((TextView) tabs.getChildAt(current)).setText(text);
		}
	}

	public void closeMenu() {
		// Resets the open tab's color and popup, then hides the overlay. Calling it when already
		// closed only hides the overlay again.
		if (current != -1) {
			((TextView) tabs.getChildAt(current)).setTextColor(Color.DKGRAY);
			popups.get(current).setVisibility(GONE);
		}
		popupLayout.setVisibility(GONE);
		current = -1;
	}
}
