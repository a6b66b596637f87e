/*
 * Login reply with a status code and message; data carries the session token and the user's
 * profile fields.
 */
package com.teltavia.bishan.bean.response;

/**
 * 登录接口的返回
 */
public class LoginResponseBean {
	public int code;
	public String message;
	public Data data;

	public static class Data {
		public String token;
		public String nickName;
		public String imgUrl;
		public String phone;
		/** 0 保密，1 男，2 女 */
		public int gender;
		public boolean isAuthenticated;
		/** 1 为账号密码登录 */
		public int loginType;
		public String email;
	}
}
