/*
 * Shape of the all-media entry reply for Gson: only @Expose fields are read, the list sits under
 * data, and each entry's type says where it leads.
 */
package com.teltavia.bishan.dataclass;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 全媒体入口列表
 */
public class AllMediaDataClass extends DataClass {

	@Expose
	public AllMediaData data;

	/**
	 * Serializable with a fixed version id, so instances can be passed in an Intent or Bundle.
	 */
	public static class AllMediaData implements Serializable {
		private static final long serialVersionUID = 1L;
		@Expose
		public ArrayList<DataListAllMediaInfo> dataList;
	}

	/**
	 * Every value is text, including type and index, so they are compared as strings or parsed
	 * before use.
	 */
	public static class DataListAllMediaInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		@Expose
		public String name;
		@Expose
		public String minImageUrl;
		/** "1" 网页，"2" 栏目新闻，其他为首页栏目 */
		@Expose
		public String type;
		@Expose
		public String linkUrl;
		@Expose
		public String columnsId;
		/** 底部菜单的位置，从 0 开始 */
		@Expose
		public String topColumnsIndex;
	}
}
