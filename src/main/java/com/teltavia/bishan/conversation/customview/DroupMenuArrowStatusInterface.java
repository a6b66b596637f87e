/*
 * Callback passing the arrow animation state for the drop-down menu at a given position.
 */
package com.teltavia.bishan.conversation.customview;

/**
 * 功能描述:DropMenu箭头状态动画接口
 */
public interface DroupMenuArrowStatusInterface {
	void arrowStatus(boolean isAnimation ,int position);
}
