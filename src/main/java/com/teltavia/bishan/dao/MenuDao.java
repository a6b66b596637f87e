/*
 * Binds BaseDao to the menu table, whose MenuClass rows are keyed by int id.
 */
package com.teltavia.bishan.dao;

import android.content.Context;

import com.teltavia.bishan.dataclass.MenuClass;

public class MenuDao extends BaseDao<MenuClass> {
	public MenuDao(Context context) {
		super(context, MenuClass.class);
	}
}
