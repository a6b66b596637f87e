/*
 * Hands showColumn the item's title and the "columnsId" extra, which becomes the id of the
 * ColumnsInfo given to the list fragment.
 */
package com.teltavia.bishan.activity;

import android.os.Bundle;

import com.teltavia.bishan.dataclass.NewListItemDataClass.NewListInfo;

/**
 * 专题：标题为专题名，列出 "columnsId" 栏目的新闻
 */
public class NewDetailZhuanTiActivity_AndroidCreate extends TitleBarActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NewListInfo info = (NewListInfo) getIntent().getSerializableExtra("newscontent");
		showColumn(info.title, getIntent().getStringExtra("columnsId"));
	}
}
