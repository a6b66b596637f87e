/*
 * Callback for a tap on a drop-down menu child item, given its parent and position indexes.
 */
package com.teltavia.bishan.conversation.customview;

/**
 * 功能描述:下拉框子项点击监听
 */
public interface DropMenuClickInterface {
	void dropMenuItemClick(int parent, int position );
}
