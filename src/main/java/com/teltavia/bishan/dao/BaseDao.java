/*
 * Subclasses name a table class; the constructor fetches its DAO from the shared helper, and each
 * method forwards to that DAO, catching every exception.
 */
package com.teltavia.bishan.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.teltavia.bishan.db.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

/**
 * One table's reads and writes; a SQL error is logged and gives null or nothing.
 */
public class BaseDao<T> {
	/**
	 * Stays null if getDao failed; every later call then throws NullPointerException inside its
	 * try, which is logged.
	 */
	private Dao<T, Integer> dao;

	/**
	 * Package-private, so rows are reached only through the subclasses in this package.
	 */
	@SuppressWarnings("unchecked")
	BaseDao(Context context, Class<T> table) {
		try {
			dao = (Dao<T, Integer>) DatabaseHelper.getHelper(context).getDao(table);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null means either no row with this id or a failed query; callers cannot tell which.
	 */
	public T queryForId(int id) {
		try {
			return dao.queryForId(id);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public List<T> queryForAll() {
		try {
			return dao.queryForAll();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void create(T row) {
		try {
			dao.create(row);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matches the row by its id field; a row not yet stored is not inserted.
	 */
	public void update(T row) {
		try {
			dao.update(row);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
