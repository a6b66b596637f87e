/*
 * Mutable pair of a code and a display name, both kept as text, with plain getters and setters.
 */
package com.teltavia.bishan.bean.response;

/**
 * 名称和编码
 */
public class NameCode {
	public String code;
	public String name;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
