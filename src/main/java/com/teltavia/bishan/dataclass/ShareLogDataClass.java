/*
 * Maps the share-feedback reply, a session id and a boolean success flag, through Gson-exposed
 * fields.
 */
package com.teltavia.bishan.dataclass;

import com.google.gson.annotations.Expose;

/**
 * 分享反馈接口返回数据类
 */
public class ShareLogDataClass extends DataClass {

	@Expose
	public String sessionId;

	/** 是否成功 */
	@Expose
	public boolean data;

}
