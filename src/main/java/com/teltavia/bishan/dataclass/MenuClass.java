/*
 * One bottom-menu entry in the menu table with an assigned int id; ConvenienceFragment reads the
 * third row and uses parentId as a column id.
 */
package com.teltavia.bishan.dataclass;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 底部菜单
 */
@DatabaseTable(tableName = "menu")
public class MenuClass {
	@DatabaseField(id = true)
	public int id;
	/** 菜单对应的栏目编码 */
	@DatabaseField
	public String parentId;
	@DatabaseField
	public String imageUrl;
	@DatabaseField
	public String name;
}
