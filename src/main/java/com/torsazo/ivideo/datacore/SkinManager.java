/*
 * Resolves colours and drawables by the current skin. setSkinPackage picks a skin Context, which
 * is an installed package from the suit or else the app itself, saves that package name and
 * notifies the listeners. getColor and getImageDrawable then turn an app resource id into its
 * entry name and look that name up in the skin package, falling back to the app's own resource.
 * setSkinSuit must run before setSkinPackage, because only packages in the suit are accepted.
 * setSkinPackage must run before any lookup, because it is the only place the two contexts are
 * assigned.
 */
package com.torsazo.ivideo.datacore;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.datacore.callback.OnSkinChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 皮肤管理
 * 皮肤是另外安装的apk包（如 com.torsazo.sanping.phone.skin.fenta），基础皮肤就是本应用。
 * 颜色和图片按本应用资源的名字到当前皮肤包里查找，皮肤包里没有时用本应用自己的资源。
 */
public class SkinManager {

	/**
	 * Lazily created single instance, so every caller shares the same suit, skin and listener
	 * list.
	 */
	private static SkinManager mManager = null;

	private Context mAppContext;			// 本应用
	private Context mSkinContext;			// 当前皮肤包，基础皮肤时即本应用
	private String mBasePackage;
	/**
	 * After setSkinSuit, index 0 is always the base package, and each call replaces the list
	 * rather than adding to it.
	 */
	private List<String> mSkinSuit = new ArrayList<String>();	// 可用的皮肤包
	private List<OnSkinChangeListener> mListeners = new ArrayList<OnSkinChangeListener>();

	private SkinManager() {
	}

	public static SkinManager getManager() {
		if (mManager == null) {
			mManager = new SkinManager();
		}
		return mManager;
	}

	/**
	 * 设置一套皮肤：基础皮肤（本应用包名）和两个可换的皮肤包
	 */
	public void setSkinSuit(String basePackage, String fentaPackage, String spritePackage) {
		mBasePackage = basePackage;
		mSkinSuit.clear();
		mSkinSuit.add(basePackage);
		mSkinSuit.add(fentaPackage);
		mSkinSuit.add(spritePackage);
	}

	/**
	 * 切换皮肤包并保存到配置"skinPackage"。不在这套皮肤里或没有安装的包退回基础皮肤。
	 */
	public void setSkinPackage(Context context, String packageName) {
		mAppContext = context.getApplicationContext();
		Context skin = mAppContext;
		// The base package, or any package outside the suit, leaves skin as the app context, and
		// getSkinId treats that as the base skin.
		if (mSkinSuit.contains(packageName) && !packageName.equals(mBasePackage)) {
			try {
				skin = mAppContext.createPackageContext(packageName,
						Context.CONTEXT_IGNORE_SECURITY);
			} catch (PackageManager.NameNotFoundException e) {
				skin = mAppContext;
			}
		}
		mSkinContext = skin;
		// The package actually in use is saved, so when the requested skin is not installed the
		// base package name is stored instead.
		PreferencesService.putString(PreferencesService.SKIN_PACKAGE, skin.getPackageName());
		// 监听者可能在回调里注销自己，所以遍历副本
		for (OnSkinChangeListener l : new ArrayList<OnSkinChangeListener>(mListeners)) {
			l.onSkinChanged(mSkinContext);
		}
	}

	/**
	 * 皮肤包是否已安装
	 */
	public boolean checkSkinExist(String packageName) {
		try {
			// Uses mAppContext, which only setSkinPackage assigns.
			mAppContext.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * @return 当前皮肤包的Context
	 */
	public Context getContext() {
		return mSkinContext;
	}

	public void registerListener(OnSkinChangeListener l) {
		// Duplicates by equals are ignored, so a listener is notified only once per change.
		if (!mListeners.contains(l)) {
			mListeners.add(l);
		}
	}

	public void unregisterListener(OnSkinChangeListener l) {
		mListeners.remove(l);
	}

	/**
	 * @param id 本应用的颜色id
	 * @return 当前皮肤里同名的颜色，没有时为本应用的颜色
	 */
	public int getColor(int id) {
		int skinId = getSkinId(id, "color");
		if (skinId != 0) {
			return mSkinContext.getResources().getColor(skinId);
		}
		return mAppContext.getResources().getColor(id);
	}

	/**
	 * @param id 本应用的图片id
	 * @return 当前皮肤里同名的图片，没有时为本应用的图片
	 */
	public Drawable getImageDrawable(int id) {
		int skinId = getSkinId(id, "drawable");
		if (skinId != 0) {
			return mSkinContext.getResources().getDrawable(skinId);
		}
		return mAppContext.getResources().getDrawable(id);
	}

	/**
	 * 按资源名在皮肤包里查找，基础皮肤或皮肤包里没有时返回0
	 */
	private int getSkinId(int id, String type) {
		// This is an identity test, because the base skin is exactly the app context object.
		// Example: an app colour named title_bg is searched as color/title_bg in the skin package,
		// and getIdentifier returns 0 when it is absent, so the caller uses the app id.
		if (mSkinContext == mAppContext) {
			return 0;
		}
		Resources app = mAppContext.getResources();
		String name = app.getResourceEntryName(id);
		return mSkinContext.getResources().getIdentifier(name, type, mSkinContext.getPackageName());
	}
}
