/*
 * Caches one inflated row and its child views. The holder is stored in the row's tag, so a
 * recycled row gives back the same holder and its cached lookups. The setters return the holder so
 * that calls can be chained.
 */
package com.teltavia.bishan.conversation.utils.fzbaseadapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 一行的控件缓存
 */
public class CommonViewHolder {
	private SparseArray<View> mViews = new SparseArray<View>();
	private View mConvertView;

	/**
	 * Passing attachToRoot false applies the parent's layout params without adding the row; the
	 * list adds it itself.
	 */
	private CommonViewHolder(Context context, ViewGroup parent, int layoutId) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	public static CommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new CommonViewHolder(context, parent, layoutId);
		}
		// A recycled row is expected to carry the holder tag set in the constructor.
		return (CommonViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	/**
	 * A found view is looked up once per row and then cached; the unchecked cast means a wrong
	 * target type fails with ClassCastException at the caller.
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	public CommonViewHolder setText(int viewId, String text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}

	/**
	 * Uses the image loader's shared instance, which must be initialised before the first call.
	 */
	public CommonViewHolder setImageLoaderUrl(int viewId, String url) {
		ImageView view = getView(viewId);
		ImageLoader.getInstance().displayImage(url, view);
		return this;
	}
}
