/*
 * Models a shop-list reply in which data wraps a dataList of ShopInfoDataInfo entries, each
 * carrying a shop's address, counts, images, view types, distance, labels, sort number and URLs.
 * The outer class extends DataClass, and both nested types are Serializable so entries can be
 * passed on as they are.
 */
package com.teltavia.bishan.dataclass;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopInfoDataclass extends DataClass {

	@Expose
	public ShopInfoData data;

	
	public static class ShopInfoData implements Serializable{
		private static final long serialVersionUID = 1L;
		@Expose
		public ArrayList<ShopInfoDataInfo> dataList;
	}

	/**
	 * Every field is a String, including collectCount, replyCount, distance and sortNo, so any
	 * numeric comparison or sorting is left to the caller.
	 */
	public static class ShopInfoDataInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		@Expose
		public String address;
		@Expose
		public String collectCount;
		@Expose
		public String commentType;
		@Expose
		public String coverImg;
		@Expose
		public String detailViewType;
		@Expose
		public String distance;
		@Expose
		public String id;
		@Expose
		public String label;
		@Expose
		public String listViewType;
		@Expose
		public String name;
		@Expose
		public String replyCount;
		@Expose
		public String shareUrl;
		@Expose
		public String sortNo;
		@Expose
		public String sourceType;
		@Expose
		public String synopsis;
		@Expose
		public String title;
		@Expose
		public String topType;
		@Expose
		public String url;
	}

}
