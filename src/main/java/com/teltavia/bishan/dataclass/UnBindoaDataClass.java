package com.teltavia.bishan.dataclass;

import com.google.gson.annotations.Expose;

/**
 * 解绑定数据类
 */
public class UnBindoaDataClass extends DataClass {


	
	/**
	 * 返回结果，true  代表 解绑定成功
	 */
	@Expose
	public boolean data;
	

}
