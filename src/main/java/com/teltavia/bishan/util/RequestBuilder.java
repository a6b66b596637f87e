/*
 * Appends URL-encoded query parameters to a base url to form a GET address.
 */
package com.teltavia.bishan.util;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 由请求地址和参数拼出 GET 地址
 */
public class RequestBuilder {

	public static class RequestObject {
		public String url;
		/**
		 * LinkedHashMap keeps insertion order, so parameters appear in the url in the order they
		 * were put.
		 */
		public Map<String, Object> params = new LinkedHashMap<String, Object>();
	}

	public static String build(RequestObject reqObj) {
		StringBuilder url = new StringBuilder(reqObj.url);
		// Starts with & when the base url already has a query, e.g. "a?x=1" plus k=v gives
		// "a?x=1&k=v". Every later pair uses &.
		char separator = reqObj.url.contains("?") ? '&' : '?';
		try {
			for (Map.Entry<String, Object> param : reqObj.params.entrySet()) {
				url.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
				separator = '&';
			}
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return url.toString();
	}
}
