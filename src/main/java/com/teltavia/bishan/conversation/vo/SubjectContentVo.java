/*
 * One topic entry, filled by Gson by field name from the list reply; every value, including the
 * reply count, is kept as text and read only through getters.
 */
package com.teltavia.bishan.conversation.vo;

/**
 * 话题列表中的一项
 */
public class SubjectContentVo {
	/**
	 * The last entry's id is sent as lastId to fetch the following page.
	 */
	private String id;
	private String name;
	private String creator;
	private String createTimeStr;
	private String replyCount;
	private String listImageUrl;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCreator() {
		return creator;
	}

	public String getCreateTimeStr() {
		return createTimeStr;
	}

	public String getReplyCount() {
		return replyCount;
	}

	public String getListImageUrl() {
		return listImageUrl;
	}
}
