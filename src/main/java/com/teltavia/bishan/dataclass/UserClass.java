/*
 * User row for ORMLite holding the session, token, profile and login state. Its id is assigned,
 * not generated, so row 1 needs its id before create. Several fields have setters only and are
 * read elsewhere as fields.
 */
package com.teltavia.bishan.dataclass;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 用户信息，本机只存 id 为 1 的一行
 */
@DatabaseTable(tableName = "user")
public class UserClass {
	@DatabaseField(id = true)
	public int id;
	/**
	 * sessionId and token may stay null; the topic requests then send empty strings.
	 */
	@DatabaseField
	public String sessionId;
	@DatabaseField
	public String token;
	@DatabaseField
	public String phoneCode;
	@DatabaseField
	public String nickname;
	/**
	 * Column names equal the field names, underscores included; onUpgrade only adds missing
	 * tables, so a renamed field would not match an existing column.
	 */
	@DatabaseField
	public String img_url;
	@DatabaseField
	public String telephone;
	/**
	 * An int flag, not a boolean, compared as a number.
	 */
	@DatabaseField
	public int is_login;
	/**
	 * Sex is stored as text, while the login reply gives gender as an int code.
	 */
	@DatabaseField
	public String sex;
	@DatabaseField
	public int login_type;
	@DatabaseField
	public String unionId;
	@DatabaseField
	public String email;

	public void setId(int id) {
		this.id = id;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setPhoneCode(String phoneCode) {
		this.phoneCode = phoneCode;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public int getIs_login() {
		return is_login;
	}

	public void setIs_login(int is_login) {
		this.is_login = is_login;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setLogin_type(int login_type) {
		this.login_type = login_type;
	}

	public void setUnionId(String unionId) {
		this.unionId = unionId;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
