/*
 * Builds image-loader options that show the default picture while loading and on failure, and
 * cache images in memory and on disk. A new options object is built on each call.
 */
package com.teltavia.bishan.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.teltavia.bishan.R;

/**
 * 列表图片的显示方式
 */
public class Options {
	public static DisplayImageOptions getListOptions() {
		return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_pic)
				.showImageOnFail(R.drawable.default_pic).cacheInMemory(true).cacheOnDisk(true).build();
	}
}
