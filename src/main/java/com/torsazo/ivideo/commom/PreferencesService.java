/*
 * Stores app settings as key/value pairs in one SharedPreferences file named by TORSAZO, through
 * static getters and setters. Each call opens that file using a Context chosen once when the class
 * loads. Each put commits synchronously and ignores the commit result, and each getter returns a
 * fixed default for a missing key: "", -1, 0 or false.
 */
package com.torsazo.ivideo.commom;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.torsazo.ivideo.LibAppApplication;

public class PreferencesService
{

	/**
	 * Key names for the shared file; a value stored with one type must be read back with the
	 * getter for that same type.
	 */
	public final static String USERNAME = "UserName";
	public final static String PASSWORD = "UserPassword";

	public final static String VERSION_CODE = "app.version";

	public final static String PULL_OFFSET = "pullOffset";
	public final static String PUSH_OFFSET = "pushOffset";

	public final static String PORT = "backdoor.port";
	public final static String HOST = "backdoor.host";
	public final static String HOST_VARS = "backdoor.vars";

	public final static String CLOUDSYNC = "cloud.sync";

	public final static String SKIN_PACKAGE = "skinPackage";

	public final static String FIRST_RUN_VERSION = "first.run.version";

	public final static String IN_HOST = "in.host";
	public final static String IN_PORT = "in.port";
	public final static String OUT_HOST = "out.host";
	public final static String OUT_PORT = "out.port";

	public final static String LOCATION = "current.location";
	public final static String LOCATION_CODE = "current.location.code";
	public final static String LOCATION_NAME = "current.location.name";

	public final static String STB_IP = "stb_ip";
	public final static String STP_REMIND = "stb_remind";

	public final static String VOD_KEYWORDS = "vodKeywords";
	public final static String LIVE_KEYWORDS = "liveKeywords";

	public final static String VOD_KEYWORDS_VERSION = "vodKeywordsVersion";
	public final static String LIVE_KEYWORDS_VERSION = "liveKeywordsVersion";

	public final static String LIVE_CURRENT_INDEX = "live.current.index";

    public final static String PLAYER_HARDWARE_DECODE = "player.decode.hard";
    public final static String PLAYER_HARDWARE_DECODE_INIT = "player.decode.hard.init.20150205";
    
	public final static String XMPP_SHARE = "xmpp.share";
	public final static String XMPP_RECEIVE = "xmpp.receive";

	public final static String LOGON_ADS_SECURITY = "logonAdsSecurity";
	public final static String FREEUSER_ADS_SECURITY = "freeuserAdsSecurity";

	private final static String TORSAZO = "appconfig";
	/**
	 * Multi-process mode is requested on SDK levels above 8, and private mode is used otherwise.
	 */
	static int mode = Build.VERSION.SDK_INT > 8 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE;

	private static Context mContext;

	static
	{
		// 以本应用包名创建Context，失败时退回Application实例
		try
		{
			// If getInstance() returns null here, mContext also ends up null and every later read
			// or write fails.
			mContext = LibAppApplication.getInstance().createPackageContext(LibAppApplication.getInstance().getPackageName(), Context.CONTEXT_IGNORE_SECURITY);
		}
		catch (Exception e)
		{
			mContext = LibAppApplication.getInstance();
		}
	}

	public static void putString(String key, String value)
	{
		SharedPreferences preferences = mContext.getSharedPreferences(TORSAZO, mode);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		// commit writes synchronously on the calling thread, and its boolean result is discarded.
		editor.commit();
	}

	public static String getString(String key)
	{
		SharedPreferences preferences = mContext.getSharedPreferences(TORSAZO, mode);
		// A missing key reads as "", not null.
		return preferences.getString(key, "");
	}

	public static void putInt(String key, int value)
	{
		SharedPreferences preferences = mContext.getSharedPreferences(TORSAZO, mode);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static int getInt(String key)
	{
		SharedPreferences preferences = mContext.getSharedPreferences(TORSAZO, mode);
		// A missing key gives -1, so a stored -1 cannot be told apart from a key that is absent.
		return preferences.getInt(key, -1);
	}

	public static void putLong(String key, long value)
	{
		SharedPreferences preferences = mContext.getSharedPreferences(TORSAZO, mode);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public static long getLong(String key)
	{
		SharedPreferences preferences = mContext.getSharedPreferences(TORSAZO, mode);
		// A missing key gives 0.
		return preferences.getLong(key, 0);
	}

	public static void putBoolean(String key, boolean value)
	{
		SharedPreferences preferences = mContext.getSharedPreferences(TORSAZO, mode);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static boolean getBoolean(String key)
	{
		SharedPreferences preferences = mContext.getSharedPreferences(TORSAZO, mode);
		// A missing key gives false.
		return preferences.getBoolean(key, false);
	}

	public static void setValueById(Context context, String id, String value)
	{
		// Writes through putString into the same appconfig file.
		putString(id, value);
	}

	public static String getStringById(Context context, String id)
	{
		String rev;
		rev = getString(id);
		// Empty strings come back as null, including the "" default for a missing key, which
		// getString returns as "".
		if (StringUtil.isEmpty(rev))
		{
			rev = null;
		}
		return rev;
	}

}
