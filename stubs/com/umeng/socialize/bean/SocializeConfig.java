/*
 * Stand-in for the umeng social share SDK (not the real SDK; no network, no share panel, no
 * sign-in): the share configuration of one UMSocialService. It only records what the
 * app configures (platforms, titles, listeners, SSO handlers); UMSocialService.openShare logs it.
 */
package com.umeng.socialize.bean;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;

import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class SocializeConfig {

	/** A WeChat platform (friends or circle) the app added, with its app id, link and title. */
	public static class WXPlatform {
		private final String appId;
		private final String contentUrl;
		private String title;

		WXPlatform(String appId, String contentUrl) {
			this.appId = appId;
			this.contentUrl = contentUrl;
		}

		public WXPlatform setWXTitle(String title) {
			this.title = title;
			return this;
		}

		public WXPlatform setCircleTitle(String title) {
			this.title = title;
			return this;
		}
	}

	private final Set<SHARE_MEDIA> platforms = EnumSet.allOf(SHARE_MEDIA.class);
	private final List<SocializeListeners.SnsPostListener> listeners = new ArrayList<SocializeListeners.SnsPostListener>();
	private final SparseArray<UMSsoHandler> ssoHandlers = new SparseArray<UMSsoHandler>();
	private WXPlatform wx;
	private WXPlatform wxCircle;
	private String qqAppId;
	private boolean sinaSso = true;

	public WXPlatform supportWXPlatform(Context context, String appId, String contentUrl) {
		// This only records the values, while the SDK sets up WeChat sharing here.
		wx = new WXPlatform(appId, contentUrl);
		return wx;
	}

	public WXPlatform supportWXCirclePlatform(Context context, String appId, String contentUrl) {
		wxCircle = new WXPlatform(appId, contentUrl);
		return wxCircle;
	}

	public void supportQQPlatform(Activity activity, String appId, String url) {
		qqAppId = appId;
	}

	public void registerListener(SocializeListeners.SnsPostListener listener) {
		listeners.add(listener);
	}

	public void removePlatform(SHARE_MEDIA... medias) {
		platforms.removeAll(Arrays.asList(medias));
	}

	public void setSsoHandler(UMSsoHandler handler) {
		ssoHandlers.put(handler.getRequestCode(), handler);
	}

	/** The SSO handler registered for an activity request code, or null. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return ssoHandlers.get(requestCode);
	}

	public void closeSinaSSo() {
		sinaSso = false;
	}

	@Override
	public String toString() {
		return "platforms=" + platforms + (wx != null ? " weixin(" + wx.appId + ", " + wx.contentUrl + ", " + wx.title + ")" : "")
				+ (wxCircle != null ? " weixinCircle(" + wxCircle.appId + ", " + wxCircle.contentUrl + ", "
						+ wxCircle.title + ")" : "")
				+ (qqAppId != null ? " qq" : "") + " sinaSso=" + sinaSso
				+ " listeners=" + listeners.size() + " ssoHandlers=" + ssoHandlers.size();
	}
}
