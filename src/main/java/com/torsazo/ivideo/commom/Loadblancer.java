/*
 * Resolves a play address by requesting it once and reading the redirect target. Any error or
 * non-redirect reply falls back to the original address, so callers always get a usable string.
 */
package com.torsazo.ivideo.commom;

import com.torsazo.ivideo.AppConfig;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 负载均衡：播放地址(带打点参数)先请求调度服务器，由其302重定向到实际服务的节点。
 * 调用者只取返回地址中"?"之前的部分(节点地址)，参数仍用原地址的，因此返回值必须含"?"。
 */
public class Loadblancer {

	private static final String Tag = "Loadblancer";

	private static final int TIMEOUT = 3000;

	/**
	 * 取得调度后的播放地址
	 * @param url 原播放地址(含"?"和打点参数)
	 * @return AppConfig.REDIRECT_302 关闭、调度失败或未重定向时返回原地址，否则返回重定向地址
	 */
	public static String getPlayUrl(String url) {
		if (!AppConfig.REDIRECT_302) {
			return url;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Redirects are not followed automatically, so the Location header of the first reply
			// can be read here.
			conn.setInstanceFollowRedirects(false);
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("GET");
			int status = conn.getResponseCode();
			// Accepts 302, 301, 303 and 307; a 200 or other code returns the original url.
			if (status == HttpURLConnection.HTTP_MOVED_TEMP || status == HttpURLConnection.HTTP_MOVED_PERM
					|| status == HttpURLConnection.HTTP_SEE_OTHER || status == 307) {
				String location = conn.getHeaderField("Location");
				if (!StringUtil.isEmpty(location)) {
					// 相对地址按原地址补全
					location = new URL(new URL(url), location).toString();
					Log.d(Tag, "redirect to " + location);
					// "?" is appended when missing, so a relative Location such as "/node/a.m3u8"
					// is resolved against the original host and becomes "/node/a.m3u8?" on it.
					return location.contains("?") ? location : location + "?";
				}
			}
		} catch (Exception e) {
			Log.e(Tag, "getPlayUrl " + url + " " + e.toString());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return url;
	}
}
