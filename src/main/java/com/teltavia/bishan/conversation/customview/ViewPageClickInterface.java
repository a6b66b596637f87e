/*
 * Callback receiving the carousel index of the image that was tapped.
 */
package com.teltavia.bishan.conversation.customview;

/**
 * 功能描述:自定义ViewPage Item点击监听
 */
public interface ViewPageClickInterface {
	void setOnClickListener(int position);
}
