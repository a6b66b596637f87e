/*
 * Settings row for ORMLite with setters only; flags are ints where 1 means on.
 */
package com.teltavia.bishan.dataclass;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 系统设置，本机只存 id 为 1 的一行
 */
@DatabaseTable(tableName = "setting")
public class SettingClass {
	/**
	 * An assigned key, not generated, so setId must run before create.
	 */
	@DatabaseField(id = true)
	public int id;
	@DatabaseField
	public int fontsize;
	/** 1 为夜间模式 */
	@DatabaseField
	public int isNightStyle;
	/** 1 为无图模式 */
	@DatabaseField
	public int isNoPic;
	/**
	 * Kept as an int flag like the other switches, not a boolean.
	 */
	@DatabaseField
	public int isPush;
	/**
	 * Version number and display text are stored here as well as on the app row.
	 */
	@DatabaseField
	public int vesionNo;
	@DatabaseField
	public String viewVersion;

	public void setId(int id) {
		this.id = id;
	}

	public void setFontsize(int fontsize) {
		this.fontsize = fontsize;
	}

	public void setIsNightStyle(int isNightStyle) {
		this.isNightStyle = isNightStyle;
	}

	public void setIsNoPic(int isNoPic) {
		this.isNoPic = isNoPic;
	}

	public void setIsPush(int isPush) {
		this.isPush = isPush;
	}

	public void setVesionNo(int vesionNo) {
		this.vesionNo = vesionNo;
	}

	public void setViewVersion(String viewVersion) {
		this.viewVersion = viewVersion;
	}
}
