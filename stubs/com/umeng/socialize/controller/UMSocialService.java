/*
 * Stand-in for the umeng social share SDK (not the real SDK; no network, no share panel, no
 * sign-in): the share service. It keeps the text, media and web sites the app sets;
 * openShare only writes to the log what would be offered (there is no share panel and no
 * platform to post to), so no SnsPostListener is called.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMediaObject;

import java.util.EnumMap;
import java.util.Map;

public class UMSocialService {

	private static final String TAG = "UMSocialService";

	private final String descriptor;
	private final SocializeConfig config = new SocializeConfig();
	private final Map<SHARE_MEDIA, String> webSites = new EnumMap<SHARE_MEDIA, String>(SHARE_MEDIA.class);
	private String shareContent;
	private UMediaObject shareMedia;

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setShareMedia(UMediaObject media) {
		shareMedia = media;
	}

	public void setAppWebSite(SHARE_MEDIA platform, String url) {
		webSites.put(platform, url);
	}

	public void openShare(Activity activity, boolean forceLogin) {
		// forceLogin is ignored, whereas the SDK uses it to make the user sign in before sharing.
		Log.i(TAG, descriptor + " share \"" + shareContent + "\" media=" + shareMedia
				+ " sites=" + webSites + " " + config);
	}
}
