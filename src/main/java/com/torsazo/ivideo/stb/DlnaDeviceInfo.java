/*
 * Immutable name and IP pair for one set-top box; the IP serves as its lookup key.
 */
package com.torsazo.ivideo.stb;

/**
 * 局域网里找到的一台机顶盒
 */
public class DlnaDeviceInfo {

	private String name;
	private String ip;

	public DlnaDeviceInfo(String name, String ip) {
		this.name = name;
		this.ip = ip;
	}

	/** 机顶盒的名称，用于显示 */
	public String getName() {
		return name;
	}

	public String getIp() {
		return ip;
	}
}
