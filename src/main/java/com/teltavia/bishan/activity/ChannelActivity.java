/*
 * Each grid's ArrayAdapter is backed directly by its own list. bind wires both grids so that a tap
 * moves an entry across the pair and refreshes both adapters. onBackPressed packs the final lists
 * as the result.
 */
package com.teltavia.bishan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.teltavia.bishan.R;

import java.util.ArrayList;

/**
 * 频道管理：点击把频道移到另一列表末尾，返回时交回两个列表
 */
public class ChannelActivity extends TitleBarActivity {
	private ArrayList<String> mShown, mHidden;
	private ArrayAdapter<String> mShownAdapter, mHiddenAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel, "频道管理");
		// These are copies of the extras, so the grids edit lists of their own.
		mShown = new ArrayList<>(getIntent().getStringArrayListExtra("iteminformation"));
		mHidden = new ArrayList<>(getIntent().getStringArrayListExtra("iteminformationother"));
		mShownAdapter = bind(R.id.gv_channel_my, mShown, mHidden);
		mHiddenAdapter = bind(R.id.gv_channel_other, mHidden, mShown);
	}

	private ArrayAdapter<String> bind(int gridId, ArrayList<String> from, ArrayList<String> to) {
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_channel, from);
		GridView grid = (GridView) findViewById(gridId);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Example: with shown [A,B,C] and hidden [D], tapping B gives shown [A,C] and
				// hidden [D,B]. Both adapter fields are read at click time, after onCreate has
				// assigned both.
				to.add(from.remove(position));
				mShownAdapter.notifyDataSetChanged();
				mHiddenAdapter.notifyDataSetChanged();
			}
		});
		return adapter;
	}

	@Override
	public void onBackPressed() {
		// The result uses the same keys as the incoming extras. finish replaces the default back
		// handling, and the title bar's back arrow reaches this override too.
		setResult(RESULT_OK, new Intent().putStringArrayListExtra("iteminformation", mShown)
				.putStringArrayListExtra("iteminformationother", mHidden));
		finish();
	}
}
