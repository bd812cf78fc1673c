/*
 * Stand-in for the umeng social share SDK (not the real SDK; no network, no share panel, no
 * sign-in): anything the app hands to UMSocialService.setShareMedia. It only keeps what
 * is set on it.
 */
package com.umeng.socialize.media;

public abstract class UMediaObject {

	protected String title;
	protected String targetUrl;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + title + ", " + targetUrl + ")";
	}
}
