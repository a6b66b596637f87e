/*
 * Visit registration reply; data gives the session id, a phone code and the account status flag.
 */
package com.teltavia.bishan.bean.response;

/**
 * 访问登记接口的返回
 */
public class UserVisitResponseBean {
	public int code;
	public String message;
	public Data data;

	public static class Data {
		public String sessionId;
		public String phoneCode;
		/** 1 为账户已禁用 */
		public int status;
	}
}
