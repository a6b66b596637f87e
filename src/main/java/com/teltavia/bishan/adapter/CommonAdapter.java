package com.teltavia.bishan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class CommonAdapter extends BaseAdapter {
	public interface HandleCallBack {
		void handle(int position, View convertView, ViewGroup parent, Object holder, Object item);
	}

	private List list;

	public CommonAdapter(Context context, List list, int layoutId, Class holderClass, HandleCallBack callBack) {
		this.list = list;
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
