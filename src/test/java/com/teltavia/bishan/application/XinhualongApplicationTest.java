/*
 * Checks what application startup leaves in the database and on the stub server. It reads the
 * seeded menu names in order and the selected columns under parent code "200". It then waits for
 * user row 1, whose session the stub server must have registered, and for app row 1, which must
 * hold the viewVersion from the stub's appVersion data.
 */
package com.teltavia.bishan.application;

import com.teltavia.bishan.AppTestRunner;
import com.teltavia.bishan.dao.MenuDao;
import com.teltavia.bishan.dao.UserDao;
import com.teltavia.bishan.dataclass.AppClass;
import com.teltavia.bishan.dataclass.GetColumnRequestDataClass.ColumnsInfo;
import com.teltavia.bishan.dataclass.MenuClass;
import com.teltavia.bishan.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class XinhualongApplicationTest {

	@Test
	public void startSeedsTheDatabaseRegistersTheVisitAndFetchesTheAppVersion() throws Exception {
		XinhualongApplication app = (XinhualongApplication) RuntimeEnvironment.getApplication();
		List<String> menu = new ArrayList<>();
		// The list comparison checks the names and also their order as the DAO returns them.
		for (MenuClass row : new MenuDao(app).queryForAll()) {
			menu.add(row.name);
		}
		assertEquals(List.of("首页", "政务", "惠民", "活动"), menu);
		List<String> columns = new ArrayList<>();
		// Only columns with parentCode "200" and isSelected 1 are kept.
		for (Object row : DatabaseHelper.getHelper(app).getDao(ColumnsInfo.class).queryBuilder().where()
				.eq("parentCode", "200").and().eq("isSelected", 1).query()) {
			columns.add(((ColumnsInfo) row).name);
		}
		assertEquals(List.of("资讯", "视频", "百姓舞台", "媒体专题"), columns);

		// The user and app rows can appear after startup, so the test polls for both before
		// reading them.
		AppTestRunner.await(() -> new UserDao(app).queryForId(1) != null && appRow() != null);
		assertTrue(StubServer.sessions.contains(new UserDao(app).queryForId(1).getSessionId()));
		assertEquals(StubServer.data.getAsJsonObject("appVersion").get("viewVersion").getAsString(), appRow().viewVersion);
	}

	/**
	 * Wraps SQLException in AssertionError so the method can be called inside await lambdas.
	 * ORMLite's queryForId gives null when row 1 does not exist yet.
	 */
	public static AppClass appRow() {
		try {
			return (AppClass) DatabaseHelper.getHelper(RuntimeEnvironment.getApplication()).getDao(AppClass.class).queryForId(1);
		} catch (java.sql.SQLException e) {
			throw new AssertionError(e);
		}
	}
}
