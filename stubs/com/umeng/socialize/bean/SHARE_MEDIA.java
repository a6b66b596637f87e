// Stand-in for the Umeng share/sign-in SDK, which no registry serves: the platforms the app signs in with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QQ, WEIXIN, SINA
}
