/*
 * Sets up process-wide services and registers the device with the server. onCreate keeps the
 * instance, reads ANDROID_ID, and initialises xUtils, ImageLoader and the database in that order.
 * It then posts userVisit only when user row 1 lacks a sessionId, and always posts getAppVersion.
 * Both replies are written to the database through instance. StringCallBack supplies the shared
 * error and finish handlers, so each request only parses its success.
 */
package com.teltavia.bishan.application;

import android.app.Activity;
import android.app.Application;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.teltavia.bishan.config.Configs;
import com.teltavia.bishan.dao.UserDao;
import com.teltavia.bishan.dataclass.AppClass;
import com.teltavia.bishan.dataclass.UserClass;
import com.teltavia.bishan.db.DBInitDatas;
import com.teltavia.bishan.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class XinhualongApplication extends Application {
	private static XinhualongApplication instance;
	/** 本机编号，作为 phoneCode 上传 */
	public static String device_code = "";
	/**
	 * Holds the activities passed to addActivity until removeActivity drops them.
	 */
	private List<Activity> activityList = new ArrayList<Activity>();
	private int bottomWidth;
	private int bottomHeight;

	public static XinhualongApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, because the request callbacks reach the database through it.
		instance = this;
		device_code = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// x.http() below needs this init and the user query needs initDB, so the order matters.
		x.Ext.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		new DBInitDatas(this).initDB();
		UserClass user = new UserDao(this).queryForId(1);
		// A missing row or a row without a sessionId counts as a first visit.
		if (user == null || user.getSessionId() == null) {
			userVisit();
		}
		getAppVersion();
	}

	/** 登记本次访问，把服务器给的 sessionId 存入用户表第 1 行 */
	private void userVisit() {
		RequestParams params = new RequestParams("https://api.newsapp.example/userVisit.html");
		params.addBodyParameter("appId", Configs.appId);
		// No session exists yet, so sessionId and token are both sent empty.
		params.addBodyParameter("sessionId", "");
		params.addBodyParameter("token", "");
		params.addBodyParameter("phoneCode", device_code);
		params.addBodyParameter("place", Configs.place);
		params.addBodyParameter("lng", Configs.lng);
		params.addBodyParameter("lat", Configs.lat);
		x.http().post(params, new StringCallBack() {
			@Override
			public void onSuccess(String result) {
				JsonObject back = JsonParser.parseString(result).getAsJsonObject();
				// Any nonzero code leaves the stored user unchanged.
				if (back.get("code").getAsInt() != 0) {
					return;
				}
				JsonObject data = back.getAsJsonObject("data");
				UserDao userDao = new UserDao(instance);
				UserClass user = userDao.queryForId(1);
				// If row 1 is still absent it is created with id 1. Otherwise only its sessionId
				// and phoneCode change.
				if (user == null) {
					user = new UserClass();
					user.setId(1);
					user.setSessionId(data.get("sessionId").getAsString());
					user.setPhoneCode(data.get("phoneCode").getAsString());
					userDao.create(user);
				} else {
					user.setSessionId(data.get("sessionId").getAsString());
					user.setPhoneCode(data.get("phoneCode").getAsString());
					userDao.update(user);
				}
			}
		});
	}

	/** 取服务器上的版本信息，存入 AppClass 第 1 行 */
	private void getAppVersion() {
		RequestParams params = new RequestParams("https://api.newsapp.example/appVersion.html");
		params.addBodyParameter("appId", Configs.appId);
		x.http().post(params, new StringCallBack() {
			@Override
			public void onSuccess(String result) {
				JsonObject back = JsonParser.parseString(result).getAsJsonObject();
				// Here code is compared as text, and a numeric 0 also reads as "0".
				if (!"0".equals(back.get("code").getAsString())) {
					return;
				}
				AppClass app = new Gson().fromJson(back.get("data"), AppClass.class);
				// Forcing id 1 makes createOrUpdate overwrite the same row each time.
				app.id = 1;
				try {
					// Storage errors are printed and not rethrown.
					DatabaseHelper.getHelper(instance).getDao(AppClass.class).createOrUpdate(app);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private abstract static class StringCallBack implements Callback.CommonCallback<String> {
		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			// Failures are only printed. No request retries or shows anything.
			ex.printStackTrace();
		}

		@Override
		public void onCancelled(CancelledException cex) {
		}

		@Override
		public void onFinished() {
		}
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	public void setBottomWidth(int bottomWidth) {
		this.bottomWidth = bottomWidth;
	}

	public void setBottomHeight(int bottomHeight) {
		this.bottomHeight = bottomHeight;
	}
}
