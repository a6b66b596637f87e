/*
 * Adds no fields to DataClass; its nested ColumnsInfo is both a serializable column entry and a
 * row of the columns table. That table is keyed by the text id, and some fields pin their column
 * names explicitly.
 */
package com.teltavia.bishan.dataclass;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 栏目数据类
 */
public class GetColumnRequestDataClass extends DataClass {

	/**
	 * 栏目信息，id 为栏目编号
	 */
	@DatabaseTable(tableName = "columns")
	public static class ColumnsInfo implements Serializable {
		/**
		 * A fixed id keeps serialized instances readable across compatible changes to the class.
		 */
		private static final long serialVersionUID = 1L;
		/**
		 * A text primary key set by the caller, not generated; ConvenienceFragment fills it from a
		 * menu's parentId.
		 */
		@DatabaseField(id = true)
		public String id;
		@DatabaseField
		public String code;
		/**
		 * The pinned column names equal the field names, so renaming these fields keeps the stored
		 * columns.
		 */
		@DatabaseField(columnName = "parentCode")
		public String parentCode;
		@DatabaseField(columnName = "name")
		public String name;
		@DatabaseField
		public String imageUrl;
		/**
		 * viewCountType, isSelected and sortid have no accessors and are read and written as
		 * fields.
		 */
		@DatabaseField
		public int viewCountType;
		@DatabaseField
		public String columnsUrl;
		@DatabaseField
		public String columnsType;
		/** 1 显示，0 不显示 */
		@DatabaseField(columnName = "isSelected")
		public int isSelected;
		@DatabaseField
		public String templetCode;
		/** 用户排序 */
		@DatabaseField(columnName = "sortid")
		public int sortid;
		@DatabaseField
		public String sortNo;
		/**
		 * A plain int column; a new row starts at 0 unless setIndex is called.
		 */
		@DatabaseField
		public int index;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getParentCode() {
			return parentCode;
		}

		public void setParentCode(String parentCode) {
			this.parentCode = parentCode;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public String getColumnsUrl() {
			return columnsUrl;
		}

		public void setColumnsUrl(String columnsUrl) {
			this.columnsUrl = columnsUrl;
		}

		public String getColumnsType() {
			return columnsType;
		}

		public void setColumnsType(String columnsType) {
			this.columnsType = columnsType;
		}

		public String getTempletCode() {
			return templetCode;
		}

		public void setTempletCode(String templetCode) {
			this.templetCode = templetCode;
		}

		public String getSortNo() {
			return sortNo;
		}

		public void setSortNo(String sortNo) {
			this.sortNo = sortNo;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}
	}
}
