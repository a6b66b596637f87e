/*
 * News list reply for Gson with @Expose only: data holds the carousel items and the main list,
 * both of the same entry type.
 */
package com.teltavia.bishan.dataclass;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 新闻列表
 */
public class NewListItemDataClass extends DataClass {

	@Expose
	public NewListData data;

	public static class NewListData implements Serializable {
		private static final long serialVersionUID = 1L;
		/** 轮播新闻 */
		@Expose
		public ArrayList<NewListInfo> carousels;
		@Expose
		public ArrayList<NewListInfo> dataList;
	}

	/**
	 * All fields are text, so codes such as detailViewType and contextType are compared as
	 * strings.
	 */
	public static class NewListInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		@Expose
		public String id;
		@Expose
		public String informationId;
		@Expose
		public String title;
		@Expose
		public String synopsis;
		/** 图片地址，逗号分隔 */
		@Expose
		public String images;
		@Expose
		public String url;
		@Expose
		public String shareUrl;
		@Expose
		public String sourceType;
		/** "3" 为专题 */
		@Expose
		public String detailViewType;
		/** "1" 图集，"3" 外链 */
		@Expose
		public String contextType;
		@Expose
		public String sortNo;
		@Expose
		public String onlineTime;
	}
}
