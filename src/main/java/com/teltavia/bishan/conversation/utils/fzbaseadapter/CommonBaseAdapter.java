/*
 * Adapter over a caller-owned list for one row layout. getView gets or creates a CommonViewHolder
 * for the row, then passes it with the item to the subclass's convert, which fills the row's
 * views.
 */
package com.teltavia.bishan.conversation.utils.fzbaseadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用适配器：子类只需填充一行
 */
public abstract class CommonBaseAdapter<T> extends BaseAdapter {
	protected Context mContext;
	/**
	 * Holds the caller's list itself, so changes to that list show after notifyDataSetChanged.
	 */
	protected List<T> mDatas;
	protected int mLayoutId;

	public CommonBaseAdapter(Context context, List<T> datas, int layoutId) {
		mContext = context;
		mDatas = datas;
		mLayoutId = layoutId;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	/**
	 * The position serves as the id, so ids shift when items are inserted or removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses the recycled row's holder, or inflates a new row, before filling it.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonViewHolder holder = CommonViewHolder.get(mContext, convertView, parent, mLayoutId);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	public abstract void convert(CommonViewHolder holder, T bean);
}
