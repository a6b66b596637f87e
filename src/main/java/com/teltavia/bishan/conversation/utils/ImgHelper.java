package com.teltavia.bishan.conversation.utils;

import java.io.IOException;

public class ImgHelper {
	public static String encodeImage(String path) throws IOException {
		return "";
	}
}
