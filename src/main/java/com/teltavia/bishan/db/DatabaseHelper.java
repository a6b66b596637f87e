/*
 * Opens the bishan.db SQLite file through ORMLite and creates every table in TABLES on first open.
 * getHelper hands out one shared instance bound to the application context, and BaseDao gets its
 * DAOs from it.
 */
package com.teltavia.bishan.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.teltavia.bishan.dataclass.AppClass;
import com.teltavia.bishan.dataclass.GetColumnRequestDataClass;
import com.teltavia.bishan.dataclass.MenuClass;
import com.teltavia.bishan.dataclass.SettingClass;
import com.teltavia.bishan.dataclass.UserClass;

import java.sql.SQLException;

/**
 * 数据库
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "bishan.db";
	/**
	 * Raising this runs onUpgrade, which only creates tables that are missing; columns of existing
	 * tables stay as they are.
	 */
	private static final int DATABASE_VERSION = 1;
	/**
	 * Each class listed here gets a table on create and on upgrade; a new table class must be
	 * added here.
	 */
	private static final Class<?>[] TABLES = { UserClass.class, SettingClass.class, MenuClass.class,
			AppClass.class, GetColumnRequestDataClass.ColumnsInfo.class };
	/**
	 * Read and replaced only inside the synchronized getHelper.
	 */
	private static DatabaseHelper instance;
	private final Context context;

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	/** One helper for the application; a new application gets a new one. */
	public static synchronized DatabaseHelper getHelper(Context context) {
		// Stores the application context rather than the caller's Activity, so the helper holds no
		// Activity.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	/** Raw, so that callers read rows without naming the id type. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public synchronized Dao getDao(Class clazz) throws SQLException {
		return super.getDao(clazz);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			for (Class<?> table : TABLES) {
				TableUtils.createTableIfNotExists(connectionSource, table);
			}
		} catch (SQLException e) {
			// onCreate cannot throw the checked SQLException, so it is rethrown unchecked and
			// opening the database fails.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
			int newVersion) {
		// Re-runs the create-if-missing step for every table, leaving existing data in place.
		onCreate(database, connectionSource);
	}
}
