/*
 * Holds one program episode in a lazily created, synchronized singleton, so one screen can hand it
 * to another. Each set call replaces the stored item, and passing null clears it.
 */
package com.torsazo.sanping.phone.ui;

import com.torsazo.ivideo.datacore.beans.BeanProgramInfoItem;

/**
 * 界面之间传递的数据：将要播放的点播剧集
 */
public class DataCacheManager {

	private static DataCacheManager instance;

	private BeanProgramInfoItem mBeanProgramInfoItem;

	public static synchronized DataCacheManager getInstance() {
		if (instance == null) {
			instance = new DataCacheManager();
		}
		return instance;
	}

	public void setBeanProgramInfoItem(BeanProgramInfoItem beanProgramInfoItem) {
		mBeanProgramInfoItem = beanProgramInfoItem;
	}
}
