package com.teltavia.bishan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.teltavia.bishan.bean.response.NameCode;

import java.util.List;

public class DropDownAdapter_huodong extends BaseAdapter {
	private List<NameCode> list;

	public DropDownAdapter_huodong(Context context, List<NameCode> list) {
		this.list = list;
	}

	public void setCheckItem(int position) {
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
		return convertView;
	}
}
