/*
 * Stand-in for the umeng social share SDK (not the real SDK; no network, no share panel, no
 * sign-in): the content for one share platform: text, image, link and web site.
 */
package com.umeng.socialize.media;

public abstract class BaseShareContent extends UMediaObject {

	protected String shareContent;
	protected UMImage shareImage;
	protected String appWebSite;

	protected BaseShareContent() {
	}

	protected BaseShareContent(UMImage image) {
		shareImage = image;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setShareImage(UMImage shareImage) {
		this.shareImage = shareImage;
	}

	public void setAppWebSite(String appWebSite) {
		this.appWebSite = appWebSite;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + title + ", " + shareContent + ", " + shareImage + ")";
	}
}
