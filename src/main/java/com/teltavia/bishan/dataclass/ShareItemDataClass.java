/*
 * Serializable holder for one share option: a name and an int picture value, each with a getter
 * and setter. The private isShow flag starts false.
 */
package com.teltavia.bishan.dataclass;

import java.io.Serializable;

public class ShareItemDataClass implements Serializable {

	private static final long serialVersionUID = 1L;

	private String shareName;

	private int sharePicture;

	/** 选中分享浮动层是否显示 */
	private boolean isShow = false;

	public String getShareName() {
		return shareName;
	}

	public void setShareName(String shareName) {
		this.shareName = shareName;
	}

	public int getSharePicture() {
		return sharePicture;
	}

	public void setSharePicture(int sharePicture) {
		this.sharePicture = sharePicture;
	}
}
