/*
 * Reads a local table on the calling thread, parses the rows into the data structure, and posts
 * the result to DataManager on the main thread. The no-argument query finds the table name,
 * columns and selection by reflection on the data structure's public fields. It reports any lookup
 * or database failure as ERR_SQLITE, and for IPortal tables it follows the local callback with a
 * cloud request through DataManager.setData. The overload with explicit arguments throws failures
 * to its caller instead and never starts the cloud request.
 */
package com.torsazo.ivideo.datacore.baseclass;

import android.os.Handler;
import android.os.Looper;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.ErrorMessage;
import com.torsazo.ivideo.datacore.database.SQLiteException;
import com.torsazo.ivideo.datacore.database.SQLiteManager;
import com.torsazo.ivideo.portal.IPortal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地表的加载器
 * 从本地数据库读出表的记录，以 {表名:[行...]} 交给表的parse填充，再在主线程回调DataManager；
 * 需要云同步的表(IPortal)随后以表的METHOD_QUERY向服务器请求云端记录，应答同样由parse合并
 */
public class BaseSQLiteLoader {

	private BaseDataStructure mData;
	private DataManager mManager;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public BaseSQLiteLoader(BaseDataStructure data, DataManager manager) {
		this.mData = data;
		this.mManager = manager;
	}

	/**
	 * 按表的TABLE_NAME、COLUMNS及公有的selection、selectionArgs查询
	 */
	public void query() {
		// Source and method are read before anything can fail, so the error callbacks can still
		// name them.
		final Object source = mData.getSource();
		final String method = mData.getInterfaceMethod();
		try {
			// getField sees only public fields, including inherited ones, so a missing or
			// non-public field throws NoSuchFieldException and produces an error callback. For
			// static fields, Field.get ignores the instance.
			String table = (String) mData.getClass().getField("TABLE_NAME").get(mData);
			String[] columns = (String[]) mData.getClass().getField("COLUMNS").get(mData);
			String selection = (String) mData.getClass().getField("selection").get(mData);
			String[] selectionArgs = (String[]) mData.getClass().getField("selectionArgs").get(mData);
			load(table, columns, selection, selectionArgs, null, null, null);
		} catch (NoSuchFieldException e) {
			error(source, method, e.toString());
			return;
		} catch (IllegalAccessException e) {
			error(source, method, e.toString());
			return;
		} catch (SQLiteException e) {
			error(source, method, e.toString());
			return;
		}
		// Posted before the cloud request below, and the main Handler runs posts in order, so the
		// local result always arrives first.
		complete(source);
		if (mData instanceof IPortal) {
			// 登录后取云端数据；未开云同步或未登录时DataManager不发请求
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (source == null) {
						mManager.setData(method, mData.getClass(), null);
					} else {
						mManager.setData(source, method, mData.getClass(), null);
					}
				}
			});
		}
	}

	/**
	 * 按给定条件查询指定表，只读本地
	 * @throws SQLiteException 数据库出错或记录无法解析
	 */
	public void query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) throws SQLiteException {
		load(table, columns, selection, selectionArgs, groupBy, having, orderBy);
		complete(mData.getSource());
	}

	private void load(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) throws SQLiteException {
		// Runs on the caller's thread rather than the EXECUTOR, so calling query from the main
		// thread makes it wait for the database.
		JSONArray rows = SQLiteManager.getInstance().query(table, columns, selection, selectionArgs, groupBy, having,
				orderBy);
		try {
			JSONObject json = new JSONObject();
			json.put(table, rows);
			mData.parse(json);
		} catch (JSONException e) {
			// Rewrapping JSON errors as SQLiteException lets both query methods deal with a single
			// failure type.
			throw new SQLiteException(e);
		}
	}

	private void complete(final Object source) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (source == null) {
					mManager.onDataLoaderCompletionListener(mData.getClass(), mData);
				} else {
					mManager.onDataLoaderCompletionListener(source, mData.getClass(), mData);
				}
			}
		});
	}

	private void error(final Object source, final String method, final String msg) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (source == null) {
					// "-1" equals BaseDataLoader.STATUS_ERROR, so listeners see the same failure
					// status from every loader.
					mManager.onDataLoaderErrorListener(mData.getClass(), method, ErrorMessage.ERR_SQLITE, "-1", msg);
				} else {
					mManager.onDataLoaderErrorListener(source, mData.getClass(), method, ErrorMessage.ERR_SQLITE, "-1", msg);
				}
			}
		});
	}
}
