/*
 * Plain holder for one entry of the activity list reply: public fields are filled by name, and
 * getters expose six of them.
 */
package com.teltavia.bishan.bean.response;

/**
 * 活动列表中的一项
 */
public class ActListItem {
	public int id;
	public String title;
	public String imageUrl;
	public String url;
	public String shareUrl;
	public String synopsis;
	public int sourceType;
	public int detailViewType;
	public int sortNo;
	/**
	 * Times arrive and stay as text; nothing here parses or compares them.
	 */
	public String startTime;
	public String endTime;
	public String startTimestamp;
	/** 活动已结束 */
	public boolean overdue;
	/** 活动类型名称 */
	public String showTypeStr;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getShowTypeStr() {
		return showTypeStr;
	}
}
