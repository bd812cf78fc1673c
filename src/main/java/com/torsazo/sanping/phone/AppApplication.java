/*
 * An Application subclass that sets up shared services when the process starts and keeps static
 * state for the rest of the app: a cart of goods keyed by goods ID, a set of selected goods IDs,
 * screen size and a start flag. onCreate starts TimeService and picks a skin package. It then
 * resolves the server host, port and path from preferences, falling back to string resources and
 * saving them, and hands them to DataManager. Last, it initialises the image loader with default
 * settings.
 */
package com.torsazo.sanping.phone;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.torsazo.ivideo.LibAppApplication;
import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.SBeanGoods;
import com.torsazo.sanping.phone.ui.service.TimeService;

import java.util.HashMap;
import java.util.HashSet;

public class AppApplication extends Application {
	public static Context mContext;
	private static AppApplication instance;
	/**
	 * Evaluated once, when the class is first loaded; this class never refreshes it.
	 */
	public static long serverTime = DateUtil.getServerTime();
	public PackageInfo packageInfo;
	//默认没启动
	public static boolean isStart = false;
	public static int screenWidth;
	public static int screenHeiht;
	public static boolean IS_WIFI_NECESSARY = false;


	/**
	 * Both collections are static, so they live for the whole process and are shared by every
	 * caller. getCarList and getSelectedSet return these very collections, not copies.
	 */
	private static HashMap<String, SBeanGoods> mMapCar = new HashMap<String, SBeanGoods>();
	private static HashSet<String> mSelectedSet = new HashSet<String>();
	
	public static AppApplication getInstance() {
		return instance;
	}

	public static HashMap<String, SBeanGoods> getCarList() {
		return mMapCar;
	}
	/**
	 * Goods are keyed by getGoodsID; a later bean with an existing ID is ignored, so the first
	 * bean added stays.
	 */
	public static void addToCarList(SBeanGoods bean){
		if(!mMapCar.containsKey(bean.getGoodsID())){
			mMapCar.put(bean.getGoodsID(), bean);
		}
	}
	/**
	 * Removes by the bean's ID, so any bean with the same ID removes the stored one.
	 */
	public static void delFromCarList(SBeanGoods bean){
		if(mMapCar.containsKey(bean.getGoodsID())){
			mMapCar.remove(bean.getGoodsID());
		}
	}
	public static SBeanGoods getGoods(String goodsId){
		return mMapCar.get(goodsId);
	}
	
	public static HashSet<String> getSelectedSet(){
		return mSelectedSet;
	}
	
	public static boolean isSelected(String goodsId){
		return mSelectedSet.contains(goodsId);
	}
	/**
	 * An ID already in the set is stored only once.
	 */
	public static void selectGoods(String goodsId){
		if(!mSelectedSet.contains(goodsId)){
			mSelectedSet.add(goodsId);
		}
	}
	public static void delFromSet(String goodsId){
		if(mSelectedSet.contains(goodsId)){
			mSelectedSet.remove(goodsId);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// instance is assigned first because the preference calls below pass it as their context.
		instance = this;
		new LibAppApplication(this);
		startService(new Intent(this, TimeService.class));

		setPackageInfo();
		SkinManager.getManager().setSkinSuit(getPackageName(),AppConfig.SKIN_FENTA,AppConfig.SKIN_SPRITE);
		// A saved skinPackage preference wins; a missing or empty value falls back to the app's
		// own package name.
		String s = PreferencesService.getString("skinPackage");
		if(StringUtil.isEmpty(s))
			s = getPackageName();
		SkinManager.getManager().setSkinPackage(this, s);

		String host = PreferencesService.getStringById(instance,"backdoor.host");
		String port = PreferencesService.getStringById(instance,"backdoor.port");
		String path = PreferencesService.getStringById(instance,"backdoor.vars");
		// Each value is checked on its own, so only missing ones are replaced by resource defaults
		// and saved. A saved value is used in place of the resource on later starts.
		if(host==null){
			host = instance.getString(R.string.app_server_ip);
			PreferencesService.setValueById(instance,"backdoor.host",host);
		}
		if(port==null){
			port = instance.getString(R.string.app_server_port);
			PreferencesService.setValueById(instance,"backdoor.port",port);
		}
		if(path==null){
			path = instance.getString(R.string.app_server_service);
			PreferencesService.setValueById(instance,"backdoor.vars",path);
		}
		DataManager.getInstance().setHost(host, port, path);

		// CikMainActivity later overwrites these fields with values from UITool.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeiht = dm.heightPixels;

		ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this);
		ImageLoader.getInstance().init(configuration);
	}

	/**
	 * check wifi state
	 * */
	public boolean checkWifiStatus() {
		// Returns true for every wifi state other than DISCONNECTED, so a state such as CONNECTING
		// counts as connected.
		ConnectivityManager conMan = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.getState();
		if (wifi == NetworkInfo.State.DISCONNECTED) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	public void setPackageInfo(){
		PackageManager packageManager = getPackageManager();
		// If the lookup fails, only the stack trace is printed and packageInfo stays null.
		try {
			packageInfo = packageManager.getPackageInfo(getPackageName(),0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
