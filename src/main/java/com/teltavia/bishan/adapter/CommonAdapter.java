/*
 * getView inflates a row only when none is recycled, and gives each inflated row one holder stored
 * as its tag. On every call it passes the callback that holder together with the item at the
 * position.
 */
package com.teltavia.bishan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;

/**
 * 通用列表适配器：行布局 layoutId 的控件按 id 名放进 holderClass 的同名字段，由 HandleCallBack 绑定数据
 */
public class CommonAdapter extends BaseAdapter {
	public interface HandleCallBack {
		void handle(int position, View convertView, ViewGroup parent, Object holder, Object item);
	}

	private Context context;
	/**
	 * Read live on each call, so changes need notifyDataSetChanged.
	 */
	private List list;
	private int layoutId;
	private Class holderClass;
	private HandleCallBack callBack;

	public CommonAdapter(Context context, List list, int layoutId, Class holderClass, HandleCallBack callBack) {
		this.context = context;
		this.list = list;
		this.layoutId = layoutId;
		this.holderClass = holderClass;
		this.callBack = callBack;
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
		if (convertView == null) {
			// A holder is built only when a row is inflated. Recycled rows reuse the holder in
			// their tag.
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
			convertView.setTag(newHolder(convertView));
		}
		callBack.handle(position, convertView, parent, convertView.getTag(), list.get(position));
		return convertView;
	}

	private Object newHolder(View row) {
		try {
			// The holder class needs a no-argument constructor of any visibility, so a non-static
			// inner class fails here. Reflection errors become IllegalStateException.
			Constructor constructor = holderClass.getDeclaredConstructor();
			constructor.setAccessible(true);
			Object holder = constructor.newInstance();
			for (Field field : holderClass.getDeclaredFields()) {
				// A field named tv_title gets the view with id tv_title. Names with no such id
				// give 0 and the field is left unset.
				int id = context.getResources().getIdentifier(field.getName(), "id", context.getPackageName());
				if (id != 0) {
					field.setAccessible(true);
					field.set(holder, row.findViewById(id));
				}
			}
			return holder;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
