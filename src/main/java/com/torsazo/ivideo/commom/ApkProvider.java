package com.torsazo.ivideo.commom;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 把本应用的apk文件交给系统安装程序。Android 7起带file://地址的Intent不能离开本应用，
 * 所以地址是content://<包名>.apk/<文件路径>，安装程序凭Intent授予的读权限打开它（本提供者不导出）
 */
public class ApkProvider extends ContentProvider {

	/** apk文件的content://地址，Intent须加FLAG_GRANT_READ_URI_PERMISSION */
	public static Uri getUri(Context context, String path) {
		return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
				.authority(context.getPackageName() + ".apk").path(path).build();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// Every address is reported as an apk, whatever file it names.
		return "application/vnd.android.package-archive";
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// The requested mode is ignored and the file is always opened read-only. uri.getPath()
		// returns the path that getUri put in, for example /files/a.apk.
		return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
