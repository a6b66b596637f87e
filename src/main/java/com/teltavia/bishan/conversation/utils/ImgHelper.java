/*
 * Reads a whole file into memory and returns it as one Base64 line with no line breaks.
 */
package com.teltavia.bishan.conversation.utils;

import android.util.Base64;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 图片文件转 Base64 文本
 */
public class ImgHelper {
	public static String encodeImage(String path) throws IOException {
		File file = new File(path);
		// The buffer is sized to the file length; readFully throws EOFException if fewer bytes
		// arrive.
		byte[] bytes = new byte[(int) file.length()];
		// try-with-resources closes the stream even when the read throws.
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			in.readFully(bytes);
		}
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}
}
