/*
 * Dialog fragment whose content is a spinner next to a loading text, built in code with fixed
 * padding.
 */
package com.teltavia.bishan.view;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：转圈和一行文字
 */
public class LoadingDialog extends DialogFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setGravity(Gravity.CENTER_VERTICAL);
		// Padding is in raw pixels, not dp, so it looks smaller on denser screens.
		layout.setPadding(40, 40, 40, 40);
		layout.addView(new ProgressBar(getActivity()));
		TextView text = new TextView(getActivity());
		text.setText("加载中...");
		text.setPadding(30, 0, 0, 0);
		layout.addView(text);
		return layout;
	}
}
