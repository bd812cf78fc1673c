/*
 * A test content provider that answers media queries from two static in-memory lists. A test calls
 * register so Robolectric creates it under the media authority, then fills rows with addVideo and
 * addImage. query picks a list by the URI path and returns a cursor with exactly the requested
 * columns. Only reads are supported; insert, delete and update throw.
 */
package com.torsazo.sanping.phone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;

/**
 * The phone's media library (Android's MediaStore provider, authority "media") as a test gives it:
 * the videos and images a test adds, answered with the columns asked for.
 */
public class MediaStoreStandIn extends ContentProvider {
	/**
	 * These lists are static, so rows added before or after register are seen by the provider
	 * instance Robolectric creates. Each row maps a column name to its value.
	 */
	private static final List<Map<String, Object>> videos = new ArrayList<Map<String, Object>>();
	private static final List<Map<String, Object>> images = new ArrayList<Map<String, Object>>();

	public static void register() {
		Robolectric.buildContentProvider(MediaStoreStandIn.class).create("media");
	}

	public static void addVideo(long id, String title, String path, String mime, long size, long durationMs,
			String resolution) {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("_id", id);
		row.put("title", title);
		row.put("_data", path);
		// Every video row gets the same fixed artist value.
		row.put("artist", "me");
		row.put("mime_type", mime);
		row.put("_size", size);
		row.put("duration", durationMs);
		row.put("resolution", resolution);
		videos.add(row);
	}

	public static void addImage(long id, String title, String path, String mime, long size) {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("_id", id);
		row.put("title", title);
		row.put("_data", path);
		row.put("mime_type", mime);
		row.put("_size", size);
		images.add(row);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// A path containing /video/ selects the videos and one containing /images/ selects the
		// images. Any other path yields an empty cursor that still has the requested columns.
		List<Map<String, Object>> rows = uri.getPath().contains("/video/") ? videos
				: uri.getPath().contains("/images/") ? images : new ArrayList<Map<String, Object>>();
		MatrixCursor c = new MatrixCursor(projection);
		for (Map<String, Object> row : rows) {
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				// A column the row lacks comes back as null; for example, asking an image row for
				// duration gives null.
				values[i] = row.get(projection[i]);
			}
			c.addRow(values);
		}
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
