/*
 * Keeps a process-wide table of the permission bit masks returned by the DRM server and decodes a
 * mask into single rights. The map methods are static and synchronized on the class, so callers on
 * different threads share one consistent table. The has* tests are pure bit checks on a mask the
 * caller already holds and need no lock.
 */
package com.torsazo.ivideo.drm;

import java.util.HashMap;
import java.util.Map;

/**
 * 鉴权服务器返回的权限(acl)记录。key 为 "live"+频道ID 或 "vod"+节目ID，
 * acl 为按位的权限值：
 * 1 直播，2 时移，4 回看，8 点播，16 点播下载
 */
public class DrmUtil {

	private static final int RIGHT_LIVE = 0x01;
	private static final int RIGHT_SHIFT = 0x02;
	private static final int RIGHT_BACK_LOOK = 0x04;
	private static final int RIGHT_VOD = 0x08;
	private static final int RIGHT_VOD_DOWNLOAD = 0x10;

	private static Map<String, Integer> mRights = new HashMap<String, Integer>();

	/**
	 * 记录服务器返回的权限
	 */
	public static synchronized void putRight(String key, int acl) {
		mRights.put(key, acl);
	}

	/**
	 * 取得已记录的权限，没有记录时为0(无任何权限)
	 */
	public static synchronized int getRight(String key) {
		Integer acl = mRights.get(key);
		// An unknown or cleared key yields 0, so every has* test reports false; e.g. a stored acl
		// of 9 (1|8) passes only hasLive and hasVod.
		return acl == null ? 0 : acl;
	}

	/**
	 * 重新鉴权前清除旧的权限
	 */
	public static synchronized void clearRight(String key) {
		mRights.remove(key);
	}

	/** 直播权限 */
	public static boolean hasLive(int acl) {
		return (acl & RIGHT_LIVE) != 0;
	}

	/** 时移权限 */
	public static boolean hasShit(int acl) {
		return (acl & RIGHT_SHIFT) != 0;
	}

	/** 回看权限 */
	public static boolean hasBackLook(int acl) {
		return (acl & RIGHT_BACK_LOOK) != 0;
	}

	/** 点播权限 */
	public static boolean hasVod(int acl) {
		return (acl & RIGHT_VOD) != 0;
	}

	/** 点播下载权限 */
	public static boolean hasVodDownload(int acl) {
		return (acl & RIGHT_VOD_DOWNLOAD) != 0;
	}
}
