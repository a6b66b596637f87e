package com.teltavia.bishan.conversation.utils;

import android.graphics.Bitmap;

public class BitmapCompressUtils {
	public static Bitmap bitmapToString(String path) {
		return null;
	}
}
