/*
 * Sends one portal request for each call to excute. The JSON header becomes a string on the caller
 * thread, then a SoapClient posts it to the data structure's host and method on the shared
 * EXECUTOR, where fillData checks the answer's status. Every outcome reaches the main thread
 * through mHandler: postCompletion stores the answer and parses it into the data structure, while
 * postError or a failed parse go to error. mSource and mInterfaceMethod are captured in excute and
 * reused by every callback, so one loader serves one request.
 */
package com.torsazo.ivideo.datacore.baseclass;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.torsazo.ivideo.datacore.ErrorMessage;
import com.torsazo.ivideo.datacore.absclass.AbsBaseSoapImplClient;
import com.torsazo.ivideo.datacore.callback.OnDataLoaderListener;
import com.torsazo.ivideo.datacore.callback.OnSoapImplListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门户接口的加载器
 * 把请求头(JSON)通过Soap发给数据结构的host与method, 在后台线程等待应答;
 * 应答的status为"0"时在主线程上填充并解析数据结构, 否则回调出错。
 * 每个请求只回调一次(完成或出错), 回调在主线程上进行。
 */
public class BaseDataLoader {
	private static final String TAG = "BaseDataLoader";
	/** 门户接口的命名空间, SOAPAction = 命名空间 + 方法名 */
	public static final String NAMESPACE = "http://portal.ivideo.torsazo.com/";
	/** 应答成功的status */
	public static final String STATUS_OK = "0";
	/** 没有得到可用的应答(网络、xml、json出错)时回调的status */
	public static final String STATUS_ERROR = "-1";

	/** 加载器共用的后台线程 */
	static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		// Names threads loader-1, loader-2 and so on, and daemon threads do not keep the process
		// alive. BaseHttpLoader runs on this same package-visible pool.
		private final AtomicInteger mCounter = new AtomicInteger();

		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "loader-" + mCounter.incrementAndGet());
			t.setDaemon(true);
			return t;
		}
	});

	private BaseDataStructure mDataStructure;
	private OnDataLoaderListener mDataListener;
	private int mCount;
	private int mTimeout;
	/**
	 * Bound to the main looper whichever thread builds the loader, so listener calls always run on
	 * the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/** 发起请求时的调用方与接口方法 */
	private Object mSource;
	private String mInterfaceMethod;

	/**
	 * @param ds 数据结构, 提供host与接口方法, 应答解析进它
	 * @param l 回调
	 * @param count 重试次数, <=0 不重试
	 * @param timeout 超时时间(毫秒), <=0 为5000
	 */
	public BaseDataLoader(BaseDataStructure ds, OnDataLoaderListener l, int count, int timeout) {
		mDataStructure = ds;
		mDataListener = l;
		mCount = count;
		mTimeout = timeout;
	}

	/**
	 * 发送请求, 在后台线程进行
	 * @param header 请求头(含parameters)
	 */
	public void excute(JSONObject header) {
		// 请求头是DataManager共用的对象, 下一个请求马上会改它, 所以在这里就转成字符串
		final String request = header.toString();
		mSource = mDataStructure.getSource();
		// Read here rather than in the constructor, so the callbacks report the values in effect
		// when the request was sent.
		mInterfaceMethod = mDataStructure.getInterfaceMethod();
		if (mInterfaceMethod == null) {
			// addArrayData 不给数据结构设接口方法, 它只在请求头里
			mInterfaceMethod = header.optString("method", null);
		}
		// Built after the method fallback above, because the SoapClient constructor copies
		// mInterfaceMethod into mMethod.
		final SoapClient client = new SoapClient();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				client.load(request);
			}
		});
	}

	/**
	 * 在主线程上填充并解析数据结构再回调, 与界面读取数据在同一线程
	 */
	private void postCompletion(final JSONObject answer) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// The raw answer is stored before parse, so it is kept even when parse fails
					// part way through.
					mDataStructure.mResultStr = answer;
					mDataStructure.parse(answer);
				} catch (JSONException e) {
					// A parse failure becomes an error callback, and the completion callback is
					// skipped.
					error(ErrorMessage.ERR_RESULT_PARSE, STATUS_ERROR, e.getMessage());
					return;
				} catch (RuntimeException e) {
					Log.e(TAG, "parse " + mInterfaceMethod, e);
					error(ErrorMessage.ERR_RESULT_PARSE, STATUS_ERROR, String.valueOf(e));
					return;
				}
				// A non-null source selects the listener overloads that carry it.
				if (mSource != null) {
					mDataListener.onDataLoaderCompletionListener(mSource, mDataStructure.getClass(), mDataStructure);
				} else {
					mDataListener.onDataLoaderCompletionListener(mDataStructure.getClass(), mDataStructure);
				}
			}
		});
	}

	private void postError(final int what, final String status, final String msg) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				error(what, status, msg);
			}
		});
	}

	private void error(int what, String status, String msg) {
		if (mSource != null) {
			mDataListener.onDataLoaderErrorListener(mSource, mDataStructure.getClass(), mInterfaceMethod, what,
					status, msg);
		} else {
			mDataListener.onDataLoaderErrorListener(mDataStructure.getClass(), mInterfaceMethod, what, status, msg);
		}
	}

	/**
	 * 一次请求的Soap客户端: 网络出错经onImplErrorListener回调, 应答经fillData解析
	 */
	private class SoapClient extends AbsBaseSoapImplClient implements OnSoapImplListener {

		SoapClient() {
			// Copies the outer loader's settings, so it must be created after excute has set
			// mInterfaceMethod.
			mHost = mDataStructure.getHost();
			mNamespace = NAMESPACE;
			mMethod = mInterfaceMethod;
			mListener = this;
			setRetryCount(mCount);
			setTimeOut(mTimeout);
		}

		/**
		 * Runs on an EXECUTOR thread, and every result leaves through postError or fillData, which
		 * both post to the main thread.
		 */
		void load(String request) {
			String answer;
			try {
				answer = doRequest(request);
			} catch (IllegalStateException e) {
				// host、命名空间或方法未设置
				postError(ErrorMessage.ERR_PARAMS, STATUS_ERROR, e.getMessage());
				return;
			}
			// 为null时出错已经回调过
			if (answer != null) {
				fillData(answer);
			}
		}

		@Override
		public void onImplErrorListener(int code, String msg) {
			// Network failures always report STATUS_ERROR, and server status codes are passed on
			// only for answers that actually arrived.
			postError(code, STATUS_ERROR, msg);
		}

		@Override
		protected void fillData(String json) {
			JSONObject answer;
			try {
				answer = new JSONObject(json);
				// A missing status makes getString throw, which gives ERR_RESULT_PARSE. Example:
				// {"status":"3","message":"x"} posts ERR_RESULT_STATUS with status 3 and message
				// x, and a missing message becomes an empty string through optString.
				String status = answer.getString("status");
				if (!STATUS_OK.equals(status)) {
					postError(ErrorMessage.ERR_RESULT_STATUS, status, answer.optString("message"));
					return;
				}
			} catch (JSONException e) {
				postError(ErrorMessage.ERR_RESULT_PARSE, STATUS_ERROR, e.getMessage());
				return;
			}
			// Only the status check runs on the worker thread, and the full parse waits for the
			// main thread.
			postCompletion(answer);
		}
	}
}
