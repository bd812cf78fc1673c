/*
 * Wraps one ordered map from area code to area name.
 */
package com.torsazo.ivideo.datacore.beans;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 地区列表：地区代码对应地区名称，按服务器返回的顺序保存
 */
public class BeanLocation implements Serializable {

	private static final long serialVersionUID = 1L;

	private Map<String, String> locationMap = new LinkedHashMap<String, String>();

	/**
	 * Returns the live map itself; callers fill it with put, because there is no setter.
	 */
	public Map<String, String> getLocationMap() {
		return locationMap;
	}
}
