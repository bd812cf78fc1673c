/*
 * Lazily created single instance that returns this variant's fixed Intent action strings for the
 * live and on-demand players.
 */
package com.torsazo.ivideo.config;

/**
 * 大连版本配置 (AppConfig.VERSION_DALIAN)
 */
public class DaLianConfig extends AbsConfig {

	private static DaLianConfig instance;

	private DaLianConfig() {
	}

	public static synchronized DaLianConfig getInstance() {
		if (instance == null) {
			instance = new DaLianConfig();
		}
		return instance;
	}

	@Override
	public String getLivePlayIntentAction() {
		return "com.torsazo.sanping.dalian.LIVEPLAYER";
	}

	@Override
	public String getVodPlayIntentAction() {
		return "com.torsazo.sanping.dalian.VODPLAYER";
	}
}
