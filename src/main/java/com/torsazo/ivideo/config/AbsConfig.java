package com.torsazo.ivideo.config;

/**
 * 各版本(地区)的配置，由 ConfigBuilder 按 AppConfig.VERSION 选取
 */
public abstract class AbsConfig {

	/**
	 * 启动直播播放界面的 Intent Action
	 */
	public abstract String getLivePlayIntentAction();

	/**
	 * 启动点播播放界面的 Intent Action
	 */
	public abstract String getVodPlayIntentAction();
}
