/*
 * Stand-in for the umeng social share SDK (not the real SDK; no network, no share panel, no
 * sign-in): the share platforms the app names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	/**
	 * The SDK's enum has more platforms, SINA among them.
	 */
	QZONE, WEIXIN, EMAIL, RENREN, SMS, QQ, DOUBAN
}
