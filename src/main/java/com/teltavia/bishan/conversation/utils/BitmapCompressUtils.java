/*
 * Decodes an image file at a reduced power-of-two sample size, so that both sides stay at least
 * the thumbnail size.
 */
package com.teltavia.bishan.conversation.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按缩略图大小解码图片
 */
public class BitmapCompressUtils {
	private static final int THUMB_SIZE = 300;

	/** 图片缩小解码，不是图片时返回 null */
	public static Bitmap bitmapToString(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// A non-positive size means the file did not decode as an image.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// Example: for 1600x1200, sample 2 gives 800x600 and sample 4 gives 400x300; at 8 the
		// width would be 200 < 300, so the sample stays 4.
		while (options.outWidth / (sample * 2) >= THUMB_SIZE && options.outHeight / (sample * 2) >= THUMB_SIZE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
