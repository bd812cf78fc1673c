/*
 * Stores live and on-demand voice keyword lists in PreferencesService, each under its own key next
 * to its version. The keywords are written first, then the version.
 */
package com.torsazo.ivideo.commom;

/**
 * 语音关键字工具类
 * 关键字及其版本保存在PreferencesService中，下次启动时以该版本向服务器请求更新
 */
public class VoiceUtil {

	/**
	 * 保存直播语音关键字
	 * @param version 关键字版本
	 * @param keywords 关键字，逗号分隔
	 */
	public static void saveLivekeywords(int version, String keywords) {
		PreferencesService.putString(PreferencesService.LIVE_KEYWORDS, keywords);
		PreferencesService.putInt(PreferencesService.LIVE_KEYWORDS_VERSION, version);
	}

	/**
	 * 保存点播语音关键字
	 * @param version 关键字版本
	 * @param keywords 关键字，逗号分隔
	 */
	public static void saveVodkeywords(int version, String keywords) {
		PreferencesService.putString(PreferencesService.VOD_KEYWORDS, keywords);
		PreferencesService.putInt(PreferencesService.VOD_KEYWORDS_VERSION, version);
	}
}
