/*
 * Opens the url in the "qmt" extra. With no title given, the bar shows the page's own title.
 */
package com.teltavia.bishan.activity.webview;

import android.os.Bundle;

import com.teltavia.bishan.activity.TitleBarActivity;

/**
 * 网页："qmt" 地址
 */
public class BottomLifeWebView extends TitleBarActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPage(null, null, getIntent().getStringExtra("qmt"));
	}
}
