/*
 * Loads the passed item's url with no headline. When the chosen bar title is null, showPage uses
 * the page's own title instead.
 */
package com.teltavia.bishan.activity;

import android.os.Bundle;

import com.teltavia.bishan.dataclass.NewListItemDataClass.NewListInfo;

/**
 * 外链新闻：标题为 "fromactivity"，没有时为新闻标题
 */
public class ChainWebView extends TitleBarActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NewListInfo info = (NewListInfo) getIntent().getSerializableExtra("newscontent");
		String from = getIntent().getStringExtra("fromactivity");
		showPage(from != null ? from : info.title, null, info.url);
	}
}
