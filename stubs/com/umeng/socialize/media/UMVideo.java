/*
 * Stand-in for the umeng social share SDK (not the real SDK; no network, no share panel, no
 * sign-in): a video to share, by its address.
 */
package com.umeng.socialize.media;

public class UMVideo extends BaseMediaObject {

	public UMVideo(String url) {
		super(url);
	}
}
