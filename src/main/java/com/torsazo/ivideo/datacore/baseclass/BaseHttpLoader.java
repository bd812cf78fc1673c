/*
 * Fetches a URL with HttpURLConnection and parses the body into a data structure. excute captures
 * the source and queues load on BaseDataLoader's shared EXECUTOR, and load runs request and then
 * parse on that worker thread. Only the resulting callback is posted to the main thread. request
 * builds a GET or a form POST, rejects codes outside 2xx, and decodes the body with the charset
 * named in Content-Type. Because parse runs off the main thread, the data structure is written on
 * a worker thread before the callback arrives.
 */
package com.torsazo.ivideo.datacore.baseclass;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.torsazo.ivideo.datacore.ErrorMessage;
import com.torsazo.ivideo.datacore.callback.OnDataLoaderListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;

/**
 * 普通http请求的加载器
 * 在后台线程请求url, 返回的字符串交给数据结构的parse(String, method)解析,
 * 回调(完成或出错, 只一次)在主线程上进行。出错时回调的method为请求的url。
 */
public class BaseHttpLoader {
	private static final String TAG = "BaseHttpLoader";
	/** 连接与读取的超时时间 */
	private static final int TIMEOUT = 10 * 1000;

	private BaseDataStructure mDataStructure;
	private OnDataLoaderListener mDataListener;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private Object mSource;

	/**
	 * @param ds 数据结构, 返回的字符串解析进它
	 * @param l 回调(DataManager)
	 */
	public BaseHttpLoader(BaseDataStructure ds, OnDataLoaderListener l) {
		mDataStructure = ds;
		mDataListener = l;
	}

	/**
	 * @param url 请求地址
	 * @param body post的内容, get时为null
	 * @param method "get" 或 "post"
	 */
	public void excute(final String url, final String body, final String method) {
		mSource = mDataStructure.getSource();
		BaseDataLoader.EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				load(url, body, method);
			}
		});
	}

	private void load(String url, String body, String method) {
		try {
			String answer = request(url, body, method);
			// Network and parse failures both leave through postError, so the completion post
			// below is reached only when both steps succeed.
			mDataStructure.parse(answer, method);
		} catch (SocketTimeoutException e) {
			postError(url, ErrorMessage.ERR_NET_TIMEOUT, e.getMessage());
			return;
		} catch (IOException e) {
			postError(url, ErrorMessage.ERR_NET_IO, e.getMessage());
			return;
		} catch (JSONException e) {
			postError(url, ErrorMessage.ERR_RESULT_PARSE, e.getMessage());
			return;
		} catch (RuntimeException e) {
			// Also catches the runtime exceptions Charset.forName throws for an unknown or
			// malformed charset name, and reports them as a parse error.
			Log.e(TAG, "parse " + url, e);
			postError(url, ErrorMessage.ERR_RESULT_PARSE, String.valueOf(e));
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mSource != null) {
					mDataListener.onDataLoaderCompletionListener(mSource, mDataStructure.getClass(), mDataStructure);
				} else {
					mDataListener.onDataLoaderCompletionListener(mDataStructure.getClass(), mDataStructure);
				}
			}
		});
	}

	private void postError(final String url, final int what, final String msg) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mSource != null) {
					mDataListener.onDataLoaderErrorListener(mSource, mDataStructure.getClass(), url, what,
							BaseDataLoader.STATUS_ERROR, msg);
				} else {
					mDataListener.onDataLoaderErrorListener(mDataStructure.getClass(), url, what,
							BaseDataLoader.STATUS_ERROR, msg);
				}
			}
		});
	}

	/** 请求url, 返回应答的字符串; 非2xx的应答为IOException */
	private static String request(String url, String body, String method) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			c.setConnectTimeout(TIMEOUT);
			c.setReadTimeout(TIMEOUT);
			// Only the exact lowercase "post" sends a body, and any other value keeps
			// HttpURLConnection's default GET.
			if ("post".equals(method)) {
				byte[] out = body.getBytes(StandardCharsets.UTF_8);
				c.setRequestMethod("POST");
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				// The length is the UTF-8 byte count, not the character count, so "a=中" is 3
				// characters but 5 bytes.
				c.setFixedLengthStreamingMode(out.length);
				OutputStream os = c.getOutputStream();
				os.write(out);
				os.close();
			}
			int code = c.getResponseCode();
			// Integer division groups the codes by hundreds. 200 and 204 give 2 and pass, while
			// 304 gives 3 and 404 gives 4, and both of those throw.
			if (code / 100 != 2) {
				throw new IOException("HTTP " + code + " " + c.getResponseMessage());
			}
			return new String(readAll(c.getInputStream()), charset(c.getContentType()));
		} finally {
			// Runs on every path, including the IOException thrown for a bad code.
			c.disconnect();
		}
	}

	/** Content-Type里的charset, 没有时为UTF-8 */
	private static Charset charset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					// Eight is the length of "charset=", and the prefix match ignores case.
					// Example: text/html; Charset="GBK" yields the part Charset="GBK", which is
					// cut to "GBK" and becomes GBK once the quotes are removed.
					return Charset.forName(part.substring(8).replace("\"", "").trim());
				}
			}
		}
		return StandardCharsets.UTF_8;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		try {
			// read returns -1 at the end of the stream and never returns 0 with a non-empty
			// buffer, so the loop stops only at the end.
			while ((n = in.read(buf)) > 0) {
				bos.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		return bos.toByteArray();
	}
}
