/*
 * Declares a data store addressed by class. setData, setDataSNS and addArrayData take a method
 * name, a target class and JSON variables, with an optional source and flag x. getData and
 * getArrayData return values typed by the class passed in, removeData drops one class, and
 * getDataCount reports a count.
 */
package com.torsazo.ivideo.datacore.coreinterface;

import java.util.List;

import org.json.JSONObject;

/**
 * 数据接口定义
 */
public interface IDataManager {
	void setData(Object source, String method, Class<?> obj, JSONObject vars);

	void setData(Object source, String method, Class<?> obj, JSONObject vars, boolean x);

	void setData(String method, Class<?> obj, JSONObject vars);

	void setData(String method, Class<?> obj, JSONObject vars, boolean x);

	void addArrayData(String method, Class<?> obj, JSONObject vars);

	void addArrayData(Object source, String method, Class<?> obj, JSONObject vars);

	<T> T getData(Class<T> obj);

	<T> List<T> getArrayData(Class<T> setWrapper);

	void removeData(Class<?> obj);

	int getDataCount();

	void setDataSNS(Object source, String method, Class<?> obj, JSONObject vars);
}
