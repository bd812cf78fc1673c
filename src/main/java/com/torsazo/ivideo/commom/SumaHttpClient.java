/*
 * Sends POST requests through one shared AsyncHttpClient. Requests that cannot even be issued are
 * reported through the same handler callbacks as network failures.
 */
package com.torsazo.ivideo.commom;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 异步HTTP请求(android-async-http)，应答在发起请求的线程(主线程)上回调
 */
public class SumaHttpClient {

	private static final int TIMEOUT = 10000;

	private static AsyncHttpClient client = new AsyncHttpClient();

	static {
		// Runs once when the class loads, before any post, so every request uses the 10000 ms
		// timeout.
		client.setTimeout(TIMEOUT);
	}

	/**
	 * 以POST方式请求
	 * @param url 请求地址
	 * @param params 表单参数，可为null
	 * @param responseHandler 应答回调
	 */
	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		try {
			client.post(url, params, responseHandler);
		} catch (RuntimeException e) {
			// 地址为空或不合法(如鉴权地址未配置)时请求无法发出，按请求失败回调，onFinish照常到达
			Log.e("SumaHttpClient", "post " + url + " " + e.toString());
			// Status 0 with null headers and body marks a request that never reached the network.
			responseHandler.sendFailureMessage(0, null, null, e);
			responseHandler.sendFinishMessage();
		}
	}
}
