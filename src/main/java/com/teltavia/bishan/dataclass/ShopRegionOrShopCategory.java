/*
 * Declares DataListInfo, a serializable key/value string pair nested inside a DataClass subclass
 * that adds no fields of its own.
 */
package com.teltavia.bishan.dataclass;

import java.io.Serializable;

public class ShopRegionOrShopCategory extends DataClass {
	

	
	public static class DataListInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		
		/**
		 * 键
		 */
		public String key;
		/**
		 * 值
		 */
		public String value;
	}

}
