/*
 * Static helpers for the phone app. Deep copies are delegated to the shared ivideo Commom, and one
 * channel can be looked up by id in the channel list already loaded into DataManager.
 */
package com.torsazo.sanping.phone.core;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.beans.BeanChannelInfoList;
import com.torsazo.ivideo.datacore.datastructure.DChannelInfoList;

import java.util.List;

/**
 * 公共方法
 */
public class Commom {

	/**
	 * 序列化后再反序列化得到的深拷贝，对象须可序列化
	 */
	public static <T> T copyObjectBySerialize(T src) {
		return com.torsazo.ivideo.commom.Commom.copyObjectBySerialize(src);
	}

	/**
	 * 列表的深拷贝，元素须可序列化
	 */
	public static <T> List<T> copyBySerialize(List<T> src) {
		// The list is copied as one object, so its elements come along with it. The list object
		// itself must be serializable too.
		return copyObjectBySerialize(src);
	}

	/**
	 * 频道列表里频道ID为channelId的频道，没有时返回null
	 */
	public static BeanChannelInfoList getBeanChannelInfoList(String channelId) {
		DChannelInfoList channels = DataManager.getInstance().getData(DChannelInfoList.class);
		// Returns null when the channel data has not been loaded or holds no list.
		if (channels == null || channels.getBean() == null) {
			return null;
		}
		for (BeanChannelInfoList item : channels.getBean()) {
			// Linear scan. If two channels share an id, the first one in list order wins.
			if (item.getChannelID().equals(channelId)) {
				return item;
			}
		}
		return null;
	}
}
