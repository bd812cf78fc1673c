/*
 * Lazily created single instance returning the phone variant's fixed Intent action strings, which
 * start the live and on-demand player screens.
 */
package com.torsazo.ivideo.config;

/**
 * 主版本配置 (AppConfig.VERSION_MASTER / VERSION_RUSSIA / VERSION_CIK)，手机版的播放界面
 */
public class RussiaConfig extends AbsConfig {

	private static RussiaConfig instance;

	private RussiaConfig() {
	}

	public static synchronized RussiaConfig getInstance() {
		if (instance == null) {
			instance = new RussiaConfig();
		}
		return instance;
	}

	@Override
	public String getLivePlayIntentAction() {
		return "com.torsazo.sanping.phone.LIVEPLAYER";
	}

	@Override
	public String getVodPlayIntentAction() {
		return "com.torsazo.sanping.phone.VODPLAYER";
	}
}
