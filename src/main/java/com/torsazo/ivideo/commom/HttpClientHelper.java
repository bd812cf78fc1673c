/*
 * Blocking POST of a string body that returns the response text or null and never throws. A new
 * client with 5000 ms connect and read timeouts is built on each call, so no connection state
 * carries over. It blocks the calling thread and should run off the main thread.
 */
package com.torsazo.ivideo.commom;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 同步HTTP请求
 */
public class HttpClientHelper {

	private static final String Tag = "HttpClientHelper";

	private static final int TIMEOUT = 5000;

	/**
	 * 以POST方式发送数据(同步，在调用线程上执行)
	 * @param data 请求体
	 * @param url 请求地址
	 * @return 返回200时为应答内容，否则(含地址为空、网络错误)为null
	 */
	public static String httpPostData(String data, String url) {
		try {
			BasicHttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT);
			HttpClient httpClient = new DefaultHttpClient(httpParams);
			HttpPost httpPost = new HttpPost(url);
			// A null data is sent as an empty body.
			httpPost.setEntity(new StringEntity(data == null ? "" : data, "UTF-8"));
			HttpResponse response = httpClient.execute(httpPost);
			int status = response.getStatusLine().getStatusCode();
			// Only exactly 200 counts as success; other 2xx codes such as 204 also give null.
			if (status == 200) {
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			}
			Log.e(Tag, "httpPostData " + url + " status " + status);
		} catch (Exception e) {
			// Every failure, including a null or malformed url, ends here and falls through to
			// return null.
			Log.e(Tag, "httpPostData " + url + " " + e.toString());
		}
		return null;
	}
}
