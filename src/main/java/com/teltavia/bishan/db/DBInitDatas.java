/*
 * Seeds the local database through DatabaseHelper's DAOs with default columns, one settings row
 * and four top-level menus. initDB calls the column, settings and menu steps in turn. Each step
 * catches its own SQLException, so a failure in one does not stop the next. Settings and menus are
 * written only when their key row (id 1, id 200) is absent, while the column rows are created on
 * every call with no existence check.
 */
package com.teltavia.bishan.db;

import android.content.Context;

import com.teltavia.bishan.dataclass.GetColumnRequestDataClass;
import com.teltavia.bishan.dataclass.MenuClass;
import com.teltavia.bishan.dataclass.SettingClass;

import java.sql.SQLException;

/**
 * 数据库初始化
 */
public class DBInitDatas {
	/**
	 * Passed to DatabaseHelper.getHelper on every DAO access in this class.
	 */
	public Context context;

	public DBInitDatas(Context context) {
		this.context = context;
	}

	/**
	 * 初始化数据库
	 */
	public void initDB() {
			initColumnDatas();// 栏目初始化
			initSetting();// 系统设置
			initMenu();//初始化菜单
	}

	/**
	 * 初始化栏目信息
	 */
	public void initColumnDatas() {
		// 构画默认的新闻资信频道
		String[] codeArr = { "200", "208", "209", "210" };
		String[] titleArr = { "首页", "政务", "惠民", "活动" };
		String[] imgUrlArr = {"tabBar_news","tabBar_admini","tabBar_life","tabBar_activity"};

		// Ids come from the loop index while codes come from codeArr; for example, i = 1 gives id
		// "1" and code "208". Each failed create is printed and the loop moves on to the next row.
		for (int i = 0; i < codeArr.length; i++) {
			// 以下代码在新闻中心频道默认初始化时用到
			GetColumnRequestDataClass.ColumnsInfo column = new GetColumnRequestDataClass.ColumnsInfo();
			column.id = i + "";
			column.code = codeArr[i];
			column.parentCode = 0 + "";
			column.name = titleArr[i];
			column.imageUrl = imgUrlArr[i];
			column.viewCountType = 0;
			
			try {
				DatabaseHelper.getHelper(context)
						.getDao(GetColumnRequestDataClass.ColumnsInfo.class).create(column);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		Integer[] navIdArray = {201, 202, 203, 204};
		String[] navTitle = {"资讯", "视频", "百姓舞台", "媒体专题"};
		String[] navTempletArray = {"NEWS_NORMAL_TOP_PLF", "NEWS_VIDEO_PLF", "FORUM_PLF", "NEWS_CHILD_NOTOP_PLF"};
		String[] columnUrlArr = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "","http://203.0.113.10:38085/shop/list/18/5.html","http://203.0.113.10:38085/shop/list/18/6.html","http://203.0.113.10:38085/shop/list/18/7.html","http://203.0.113.10:38085/shop/list/18/8.html","http://203.0.113.10:38085/shop/list/18/9.html","http://203.0.113.10:38085/shop/list/18/10.html", ""};
		// The loop is bounded by navIdArray's four entries, so i never reaches 9. Every entry
		// therefore keeps parentcode "200", and columnUrlArr is read only at indexes 0 to 3, which
		// are empty strings.
		for (int i = 0; i < navIdArray.length; i++) {
			String parentcode = codeArr[0];
			if (i >= 9) {
				parentcode = codeArr[1];
			}
			if (i >= 18) {
				parentcode = codeArr[2];
			}
			
			GetColumnRequestDataClass.ColumnsInfo category = new GetColumnRequestDataClass.ColumnsInfo();
			category.name = navTitle[i];
			// Joins the parent code and the item's own id; for example, i = 0 gives "200.201".
			category.code = parentcode+"."+navIdArray[i];
			category.id = navIdArray[i]+"";
			category.columnsUrl = columnUrlArr[i];
			category.isSelected = 1;
			category.parentCode = parentcode;
			category.templetCode = navTempletArray[i];
			category.viewCountType = 0;
			try {
				DatabaseHelper.getHelper(context).getDao(GetColumnRequestDataClass.ColumnsInfo.class).create(category);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}


		Integer[] secondIdArray = {205, 206, 207};
		String[] secondTitle = {"专题播报", "壁山网", "壁山政府网"};
		String[] secondTempletArray = {"NEWS_NOMAR", "NOMAL_LINK", "NOMAL_LINK"};
		String[] secondParentCode = {"1.6","1.6","1.6","1.19","1.19","1.19"};
		String[] secondImgUrls = {"news_life_ consult","news_life_shopping","news_life_cate","news_life_ consult","news_life_shopping","news_life_cate"};

		// The bound is secondIdArray's three entries, so only the first three values of
		// secondParentCode and secondImgUrls are used, all with parentCode "1.6". Every row gets
		// code "200.204", the same code built above for id 204.
		for (int i = 0; i < secondIdArray.length; i++) {
			// 此处的parentCode属性应该是 1.13这种形式 我们可以在两个及以上不同父级栏目下显示一个子栏目
			GetColumnRequestDataClass.ColumnsInfo category = new GetColumnRequestDataClass.ColumnsInfo();
			category.id = String.valueOf(secondIdArray[i]);
			category.code = "200.204";
			category.parentCode = secondParentCode[i];
			category.name = secondTitle[i];
			category.imageUrl = secondImgUrls[i];
			category.templetCode = secondTempletArray[i];
			category.viewCountType = 0;
			try {
				DatabaseHelper.getHelper(context).getDao(GetColumnRequestDataClass.ColumnsInfo.class).create(category);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 初始化系统设置
	 */
	public void initSetting() {
		// One try covers both the lookup and the insert, so a SQLException from either is printed
		// and the method returns.
		try {
			// 设置不存在时写入默认值
			SettingClass setDesktop = (SettingClass) DatabaseHelper
					.getHelper(context).getDao(SettingClass.class)
					.queryForId(1);
			// queryForId returns null when no row has id 1, so an existing settings row is left
			// unchanged.
			if (setDesktop == null) {
				SettingClass settingDB = new SettingClass();
				settingDB.setId(1);
				settingDB.setFontsize(2);
				settingDB.setIsNightStyle(0);
				settingDB.setIsNoPic(0);
				settingDB.setIsPush(1);
				settingDB.setVesionNo(1);
				settingDB.setViewVersion("1.0.0");
				DatabaseHelper.getHelper(context).getDao(SettingClass.class)
						.create(settingDB);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化菜单：首页，政务，惠民，活动
	 */
	private void initMenu() {
		try {
			// The first menu's id is its code, 200
			MenuClass desktopObj = (MenuClass) DatabaseHelper.getHelper(context)
					.getDao(MenuClass.class).queryForId(200);
			// Only id 200 is checked. If that row exists, the other three menus are not created,
			// even if they are missing.
			if (desktopObj == null) {
				String[] codeArr = { "200", "208", "209", "210" };
				String[] titleArr = { "首页", "政务", "惠民", "活动"};
				for (int i = 0; i < titleArr.length; i++) {
					MenuClass menu = new MenuClass();
					menu.parentId = codeArr[i];
					menu.imageUrl = "";
					menu.name = titleArr[i];
					// The numeric code becomes the id and is also stored as parentId; for example,
					// "208" gives id 208 and parentId "208".
					menu.id = Integer.parseInt(codeArr[i]);
					DatabaseHelper.getHelper(context).getDao(MenuClass.class)
							.create(menu);
				}
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
