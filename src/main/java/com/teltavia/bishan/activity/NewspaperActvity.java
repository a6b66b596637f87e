/*
 * Both values come straight from intent extras, so a missing extra passes null on to showColumn.
 */
package com.teltavia.bishan.activity;

import android.os.Bundle;

/**
 * 报纸等栏目："newsTitle" 为标题，列出 "newsid" 栏目的新闻
 */
public class NewspaperActvity extends TitleBarActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showColumn(getIntent().getStringExtra("newsTitle"), getIntent().getStringExtra("newsid"));
	}
}
