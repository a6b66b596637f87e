package com.teltavia.bishan.adapter;

public class VideoAdapter {
	public static void setVideoPause() {
	}
}
