/*
 * Wraps the activity list reply: a status code, a message, and the list of entries under data.
 */
package com.teltavia.bishan.bean.response;

import java.util.ArrayList;

/**
 * 活动列表接口的返回
 */
public class ActListResponseBean {
	public int code;
	public String message;
	public Data data;

	public static class Data {
		public ArrayList<ActListItem> dataList;
	}
}
