/*
 * Checked exception into which SQLiteManager wraps database and JSON errors; it is built from
 * either a message or a cause.
 */
package com.torsazo.ivideo.datacore.database;

/**
 * 数据库操作出错
 */
public class SQLiteException extends Exception {
	private static final long serialVersionUID = 1L;

	public SQLiteException(String msg) {
		super(msg);
	}

	public SQLiteException(Throwable cause) {
		super(cause);
	}
}
