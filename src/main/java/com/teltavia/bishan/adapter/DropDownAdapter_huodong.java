/*
 * Lists NameCode names as plain TextViews built in code. Every row is recoloured on each getView,
 * so a recycled row never keeps another row's colour.
 */
package com.teltavia.bishan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltavia.bishan.bean.response.NameCode;
import com.teltavia.bishan.util.BaseTools;

import java.util.List;

/**
 * The rows of a drop-down filter menu; the chosen row is drawn in the title colour.
 */
public class DropDownAdapter_huodong extends BaseAdapter {
	private Context context;
	private List<NameCode> list;
	/**
	 * Starts at 0, so the first row counts as chosen until setCheckItem is called.
	 */
	private int checkItem;

	public DropDownAdapter_huodong(Context context, List<NameCode> list) {
		this.context = context;
		this.list = list;
	}

	public void setCheckItem(int position) {
		checkItem = position;
		// Repaints the rows so the colour moves to the new choice.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(context);
			// 12 dp is converted to pixels and applied as padding once, when the view is created.
			int pad = BaseTools.getInstance().dip2px(context, 12);
			tv.setPadding(pad, pad, pad, pad);
		}
		tv.setText(list.get(position).name);
		tv.setTextColor(position == checkItem ? 0xFF277CD9 : 0xFF333333);
		return tv;
	}
}
