/*
 * Offers an app update from the version row stored locally with id 1. A dialog shows its version
 * and notes, and confirming queues the download with the system DownloadManager. Nothing is shown
 * when the row cannot be read or does not exist.
 */
package com.teltavia.bishan.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;

import com.teltavia.bishan.dataclass.AppClass;
import com.teltavia.bishan.db.DatabaseHelper;

/**
 * 版本更新：提示新版本，确认后交给系统下载
 */
public class UpdataAPP {
	private Activity activity;

	public UpdataAPP(Activity activity) {
		this.activity = activity;
	}

	public void updateAPP() {
		final AppClass app;
		try {
			// A database failure is logged and treated the same as having no update.
			app = (AppClass) DatabaseHelper.getHelper(activity).getDao(AppClass.class).queryForId(1);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		if (app == null) {
			return;
		}
		new AlertDialog.Builder(activity).setTitle("发现新版本 " + app.viewVersion).setMessage(app.updateContext)
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DownloadManager.Request request = new DownloadManager.Request(Uri.parse(app.url));
						// Saved as bishan.apk in the public Downloads folder. The dialog only
						// queues the download and does not wait for it.
						request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "bishan.apk");
						((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
					}
				}).setNegativeButton("取消", null).show();
	}
}
