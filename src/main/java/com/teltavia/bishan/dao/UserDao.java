/*
 * Binds BaseDao to the user table; the topic requests read row 1 from it.
 */
package com.teltavia.bishan.dao;

import android.content.Context;

import com.teltavia.bishan.dataclass.UserClass;

public class UserDao extends BaseDao<UserClass> {
	public UserDao(Context context) {
		super(context, UserClass.class);
	}
}
