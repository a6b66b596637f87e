package com.teltavia.bishan.util.DownMenuUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

public class DropDownMenu_huodong extends LinearLayout {
	public DropDownMenu_huodong(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
	}

	public void setTabText(String text) {
	}

	public void closeMenu() {
	}
}
