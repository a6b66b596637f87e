/*
 * Reply of the type query; each list entry is a map, so one entry may carry several code-name
 * pairs.
 */
package com.teltavia.bishan.bean.response;

import java.util.List;
import java.util.Map;

/**
 * 活动类型接口的返回，每项是一对 类型编码:类型名称
 */
public class ActListType {
	public int code;
	public String message;
	public Data data;

	public static class Data {
		public List<Map<String, String>> dataList;
	}
}
