/*
 * Plain holder for server version data: an integer version and minimum version, a download url, a
 * description and a display version string.
 */
package com.teltavia.bishan.util;

/**
 * 服务器上的版本信息
 */
public class UpdateInfo {
	private int version;
	private String url;
	private String description;
	private String viewVersion;
	private int minVersion;

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setViewVersion(String viewVersion) {
		this.viewVersion = viewVersion;
	}

	public int getMinVersion() {
		return minVersion;
	}

	public void setMinVersion(int minVersion) {
		this.minVersion = minVersion;
	}
}
