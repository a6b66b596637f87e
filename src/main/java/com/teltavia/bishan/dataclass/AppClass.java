/*
 * Maps the server version record to the app table.
 */
package com.teltavia.bishan.dataclass;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 服务器上的应用版本，本机只存 id 为 1 的一行
 */
@DatabaseTable(tableName = "app")
public class AppClass {
	/**
	 * The id is assigned, not generated, so it must be set before the row is created.
	 */
	@DatabaseField(id = true)
	public int id;
	@DatabaseField
	public int vesionNo;
	@DatabaseField
	public String viewVersion;
	@DatabaseField
	public String url;
	@DatabaseField
	public String updateContext;
	/**
	 * Kept as an int like vesionNo, so versions compare numerically.
	 */
	@DatabaseField
	public int minVersion;

	public int getMinVersion() {
		return minVersion;
	}
}
