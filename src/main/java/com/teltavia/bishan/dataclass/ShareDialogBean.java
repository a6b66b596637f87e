/*
 * Carries the data for one share dialog: link, title, text, image URL, source type, the ids of the
 * shared item and user, praise and collect flags, and the names held in successFun and errorFun.
 * Every field is public, so callers can set it directly or through the setters; successFun and
 * errorFun have no accessors.
 */
package com.teltavia.bishan.dataclass;

public class ShareDialogBean {
	public String shareUrl;
	public String shareTitle;
	public String shareContext;
	public String shareImageUrl;
	public String sourceType;

	public String newsId;
	public String informationId;
	/**
	 * Starts as an empty string rather than null, so getUserId returns "" until a caller sets it.
	 */
	public String userId="";

	public boolean isPraised=false;
	/**
	 * This is a boxed Boolean that starts true. The setter accepts null, and a null value read
	 * into a boolean would throw NullPointerException on unboxing.
	 */
	public Boolean isCollected = true;

	/**
	 * 成功后的执行函数
	 */
	public String successFun;
	
	/**
	 * 失败后的执行函数
	 */
	public String errorFun;

	public String getSourceType() {
		return sourceType;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareContext() {
		return shareContext;
	}

	public void setShareContext(String shareContext) {
		this.shareContext = shareContext;
	}

	public String getShareImageUrl() {
		return shareImageUrl;
	}

	public void setShareImageUrl(String shareImageUrl) {
		this.shareImageUrl = shareImageUrl;
	}

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getInformationId() {
		return informationId;
	}

	public void setInformationId(String informationId) {
		this.informationId = informationId;
	}

    /**
     * The getter shares its name with the field, and the setter is setPraised, following the bean
     * pattern for boolean properties.
     */
    public boolean isPraised() {
        return isPraised;
    }

    public void setPraised(boolean praised) {
        isPraised = praised;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

	public Boolean getIsCollected() {
		return isCollected;
	}

	public void setIsCollected(Boolean isCollected) {
		this.isCollected = isCollected;
	}
}
