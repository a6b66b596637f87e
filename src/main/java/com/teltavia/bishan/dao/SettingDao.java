/*
 * Binds BaseDao to the settings table, whose SettingClass rows are keyed by int id.
 */
package com.teltavia.bishan.dao;

import android.content.Context;

import com.teltavia.bishan.dataclass.SettingClass;

public class SettingDao extends BaseDao<SettingClass> {
	public SettingDao(Context context) {
		super(context, SettingClass.class);
	}
}
