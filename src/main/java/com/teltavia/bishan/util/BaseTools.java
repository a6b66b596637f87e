/*
 * Lazily created singleton with small helpers for toasts, MD5 hex digests, dp-to-pixel conversion,
 * jumping a ViewPager to a column and one shared progress dialog. The dialog field is the only
 * state, so at most one dialog is tracked at a time.
 */
package com.teltavia.bishan.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.teltavia.bishan.dataclass.GetColumnRequestDataClass.ColumnsInfo;

import java.security.MessageDigest;
import java.util.List;

/**
 * 常用工具
 */
public class BaseTools {
	private static BaseTools instance;
	private ProgressDialog progressDialog;

	/**
	 * synchronized so that two threads calling it first cannot create two instances.
	 */
	public static synchronized BaseTools getInstance() {
		if (instance == null) {
			instance = new BaseTools();
		}
		return instance;
	}

	public void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/** 小写十六进制的 MD5 */
	public String getMD5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				// %02x keeps leading zeros, so each of the 16 digest bytes gives exactly two
				// characters and the result is 32 characters long.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			// MD5 and UTF-8 are both required on every Java platform, so this only wraps the
			// checked exceptions.
			throw new IllegalStateException(e);
		}
	}

	public void closeKeyBoard(View view) {
		// Any status other than "open" hides the keyboard.
		AppUtil.KeyBoard(view, "clost");
	}

	public void openProgressDialog(Context context, String title, String message) {
		// Closing first means a new dialog replaces the one already tracked instead of stacking on
		// it.
		closeProgressDialog();
		progressDialog = ProgressDialog.show(context, title, message);
	}

	public void closeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Cleared even when the dialog was already hidden, so a later close does nothing.
		progressDialog = null;
	}

	public int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncating rounds to the nearest pixel, e.g. 15 dp at density 1.5 is
		// 22.5, plus 0.5 gives 23.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 把 pager 翻到编号为 columnsId 的栏目 */
	public void jumpToColumn(String columnsId, List<ColumnsInfo> columns, ViewPager pager) {
		if (columns == null || pager == null) {
			return;
		}
		for (int i = 0; i < columns.size(); i++) {
			// The first match wins, and an unknown id leaves the pager where it is. columnsId must
			// be non-null, since equals is called on it.
			if (columnsId.equals(columns.get(i).id)) {
				pager.setCurrentItem(i);
				return;
			}
		}
	}
}
