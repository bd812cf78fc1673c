/*
 * Base for request and answer objects. Callers fill the host, method, vars and listener through
 * the setters, and a loader reads them back to send the request. The loader then stores the answer
 * in mResultStr and calls the subclass parse. The string overload lets HTTP answers reuse the same
 * JSON parse.
 */
package com.torsazo.ivideo.datacore.baseclass;

import com.torsazo.ivideo.datacore.callback.OnDataLoaderListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有数据结构的基类
 * 保存请求地址、接口方法、请求参数与回调，由加载器填充结果后调用parse解析
 */
public abstract class BaseDataStructure implements Cloneable {
	/** 请求地址 */
	protected String mHost;
	/** 接口方法 */
	protected String mMethod;
	/** 请求参数 */
	protected JSONObject mVars;
	/** 服务器返回的结果 */
	protected JSONObject mResultStr;
	/** 请求的发起者,为null时回调注册的监听 */
	protected Object mSource;
	/** 数据加载回调 */
	protected OnDataLoaderListener mListener;

	public void setHost(String host) {
		this.mHost = host;
	}

	public String getHost() {
		return mHost;
	}

	public void setInterfaceMethod(String method) {
		this.mMethod = method;
	}

	public String getInterfaceMethod() {
		return mMethod;
	}

	public void setVars(JSONObject vars) {
		this.mVars = vars;
	}

	public JSONObject getVars() {
		return mVars;
	}

	public void setOnDataLoaderListener(Object source, OnDataLoaderListener l) {
		this.mSource = source;
		this.mListener = l;
	}

	public void setOnDataLoaderListener(OnDataLoaderListener l) {
		this.mSource = null;
		this.mListener = l;
	}

	public Object getSource() {
		return mSource;
	}

	public OnDataLoaderListener getOnDataLoaderListener() {
		return mListener;
	}

	/**
	 * 把服务器返回的JSON填充至对象
	 * @param json 服务器返回的结果
	 * @throws JSONException
	 */
	public abstract void parse(JSONObject json) throws JSONException;

	/**
	 * 解析http请求返回的字符串
	 * @param json 返回的字符串
	 * @param method 请求方式
	 * @throws JSONException
	 */
	public void parse(String json, String method) throws JSONException {
		// The method argument is ignored here, and text that is not a JSON object throws
		// JSONException, so override this overload for other answer formats.
		parse(new JSONObject(json));
	}

	/**
	 * 复制本对象，交给回调使用，存储的仍是原对象
	 * @return 同一类型的对象
	 */
	public Object cloneMe() {
		try {
			// Object.clone makes a shallow copy unless a subclass overrides clone, so vars and
			// results are shared with the original. The catch returns this, and the caller then
			// holds the stored object itself.
			return clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return this;
		}
	}
}
