/*
 * Stand-in for the umeng social share SDK (not the real SDK; no network, no share panel, no
 * sign-in): a media item (image, music, video) given by its address, with a thumbnail.
 */
package com.umeng.socialize.media;

public abstract class BaseMediaObject extends UMediaObject {

	protected final String url;
	protected String thumbUrl;
	protected UMImage thumb;

	protected BaseMediaObject(String url) {
		this.url = url;
	}

	public void setThumb(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public void setThumb(UMImage thumb) {
		this.thumb = thumb;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + url + ", " + title + ")";
	}
}
