/*
 * Base for the app's activities. It keeps the activity as mContext, fills @ID-annotated view
 * fields by reflection whenever a layout is set, and reuses one Toast. It also shows or hides a
 * single loading dialog. The dialog methods share a flag kept through SPreferencesmyy under
 * "isDisMissFlag": showProgressDialog clears it and dismissProgressDialog sets it again, so
 * repeated show calls add at most one dialog until a dismiss.
 */
package com.teltavia.bishan.activity;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.Toast;

import com.teltavia.bishan.util.SPreferencesmyy;
import com.teltavia.bishan.view.LoadingDialog;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

/**
 * 所有界面的基类
 */
public class BaseActivity extends FragmentActivity {
	/**
	 * Set in onCreate. The dialog methods read it, so they must not run before onCreate.
	 */
	protected Context mContext;
	private LoadingDialog progressDialog;
	/**
	 * One Toast is reused, so a new message replaces the one on screen instead of queueing behind
	 * it.
	 */
	private Toast toast;

	/**
	 * 字段注解：设置布局后，字段取得 id 名为 value 的控件
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	public @interface ID {
		String value();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Walks from the runtime class up to BaseActivity but not into it, so subclass fields at
		// any depth are filled. getIdentifier returns 0 when no id has the given name.
		for (Class<?> c = getClass(); c != BaseActivity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ID id = field.getAnnotation(ID.class);
				if (id != null) {
					try {
						field.setAccessible(true);
						field.set(this, findViewById(getResources().getIdentifier(id.value(), "id", getPackageName())));
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}

	protected void showToast(String message) {
		if (toast == null) {
			toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		} else {
			toast.setText(message);
		}
		toast.show();
	}

	public static boolean isNetworkAvailable(Context context) {
		return BaseFragement.isNetworkAvailable(context);
	}

	@SuppressLint("NewApi")
	public void showProgressDialog() {
		// Shows nothing while the "isDisMissFlag" gate says a dialog is already up.
		if ((Boolean) SPreferencesmyy.getData(mContext, "isDisMissFlag", true)) {
			SPreferencesmyy.setData(mContext, "isDisMissFlag", false);
			if (progressDialog == null) {
				progressDialog = new LoadingDialog();
			}
			// Any fragment already under the "loading" tag is removed in the same transaction
			// before the dialog is shown under that tag.
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			android.app.Fragment prev = getFragmentManager().findFragmentByTag("loading");
			if (prev != null) {
				ft.remove(prev);
			}
			progressDialog.show(ft, "loading");
		}
	}

	@SuppressLint("NewApi")
	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isAdded()) {
			progressDialog.dismissAllowingStateLoss();
		}
		// The flag is reset even when no dialog was added, which reopens the gate for the next
		// show.
		SPreferencesmyy.setData(mContext, "isDisMissFlag", true);
	}

	/** 子类处理滑动手势 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
}
