/*
 * Reports a failed SOAP request as a numeric code plus a message.
 */
package com.torsazo.ivideo.datacore.callback;

/**
 * Soap请求出错的回调
 */
public interface OnSoapImplListener {
	void onImplErrorListener(int code, String msg);
}
