/*
 * Passes showPage a fixed bar title, the item's title as headline and the item's url, so the bar
 * never follows the page's own title.
 */
package com.teltavia.bishan.activity;

import android.os.Bundle;

import com.teltavia.bishan.dataclass.NewListItemDataClass.NewListInfo;

/**
 * 新闻详情：标题在正文网页上方
 */
public class NewDetailActivity extends TitleBarActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NewListInfo info = (NewListInfo) getIntent().getSerializableExtra("newscontent");
		showPage("详情", info.title, info.url);
	}
}
