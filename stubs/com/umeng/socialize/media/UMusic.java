/*
 * Stand-in for the umeng social share SDK (not the real SDK; no network, no share panel, no
 * sign-in): a piece of music to share, by its address.
 */
package com.umeng.socialize.media;

public class UMusic extends BaseMediaObject {

	private String author;

	public UMusic(String url) {
		super(url);
	}

	public void setAuthor(String author) {
		this.author = author;
	}
}
