/*
 * Holds app-wide constants and one helper that opens the login screen: app ids, the fixed place
 * with its longitude and latitude as text, user-facing messages, and the login-required code.
 */
package com.teltavia.bishan.config;

import android.app.Activity;
import android.content.Intent;

import com.teltavia.bishan.activity.firstpage.LoginActivity;

/**
 * 全局配置
 */
public class Configs {
	/** 应用编号 */
	public static final String appId = "bishan";
	/** 话题接口使用的应用编号 */
	public static final String changshouappId = "bishan";
	/** 所在地及经纬度 */
	public static final String place = "重庆市璧山区";
	public static final String lng = "106.2272";
	public static final String lat = "29.5919";

	public static final String NOTE_NONETWORK_MSG = "网络不可用，请检查网络设置";
	public static final String noDataInterface = "暂无数据";
	public static final String noMoreDataInterface = "没有更多数据了";
	/** 待跳转的首页栏目编号 */
	public static final String MEDIALSCROLL = "medialScroll";
	/** 需要登录 */
	public static final int WANT_LOGIN_CODE = 401;

	/**
	 * Starts the login screen from the given activity without extra flags, so that activity stays
	 * in the back stack behind it.
	 */
	public static void gotoLogin(Activity activity) {
		activity.startActivity(new Intent(activity, LoginActivity.class));
	}
}
