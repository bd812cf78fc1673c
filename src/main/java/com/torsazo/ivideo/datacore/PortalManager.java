/*
 * Turns each portal call into a method name plus a JSONObject of parameters and hands them to
 * DataManager with a data class and the caller's callback object. Numbers are converted with
 * String.valueOf, so every parameter goes out as a string. Most calls use setData; the program
 * list uses addArrayData so successive pages accumulate. If building the parameters throws, the
 * exception is only printed, DataManager is not called and the caller gets no callback. Apart from
 * its single instance, this class holds no state.
 */
package com.torsazo.ivideo.datacore;

import android.content.Context;
import android.content.pm.PackageManager;

import com.torsazo.ivideo.datacore.datastructure.DChannelInfoList;
import com.torsazo.ivideo.datacore.datastructure.DEPGInfoList;
import com.torsazo.ivideo.datacore.datastructure.DLocation;
import com.torsazo.ivideo.datacore.datastructure.DProgramInfo;
import com.torsazo.ivideo.datacore.datastructure.DProgramInfoItem;
import com.torsazo.ivideo.datacore.datastructure.DProgramInfoList;
import com.torsazo.ivideo.datacore.datastructure.DUpdateInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * portal接口的封装：组织请求参数后交给DataManager
 * 结果回调到调用方的onDataSaveCompletion/onDataLoaderError
 */
public class PortalManager {

	/**
	 * Server method names, each paired below with the data class passed alongside it to
	 * DataManager.
	 */
	private static final String METHOD_LOCATION = "getLocation";
	private static final String METHOD_UPDATE_INFO = "getUpdateInfo";
	private static final String METHOD_CHANNEL_INFO_LIST = "getChannelInfoListCoke";
	private static final String METHOD_EPG = "getEPG";
	private static final String METHOD_PROGRAM_INFO_LIST = "getProgramInfoList";
	private static final String METHOD_PROGRAM_INFO = "getProgramInfo";
	private static final String METHOD_PROGRAM_INFO_ITEM = "getProgramInfoItem";

	private static PortalManager mManager = null;

	private PortalManager() {
	}

	public static PortalManager getInstance() {
		if (mManager == null) {
			mManager = new PortalManager();
		}
		return mManager;
	}

	/**
	 * 获取地区列表
	 * @param l 回调对象
	 */
	public void getLocation(Object l) {
		// getLocation takes no parameters, so an empty object is sent.
		DataManager.getInstance().setData(l, METHOD_LOCATION, DLocation.class, new JSONObject());
	}

	/**
	 * 获取升级信息，上报当前安装的版本
	 * @param context 用于读取本应用的版本
	 * @param l 回调对象
	 */
	public void getUpdateInfo(Context context, Object l) {
		// If the package lookup fails, versionCode 0 and versionName "" are reported instead of
		// dropping the request. The package info is looked up once per field.
		int versionCode = 0;
		String versionName = "";
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		JSONObject vars = new JSONObject();
		try {
			vars.put("versionCode", String.valueOf(versionCode));
			vars.put("versionName", versionName);
			DataManager.getInstance().setData(l, METHOD_UPDATE_INFO, DUpdateInfo.class, vars);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取直播频道列表
	 * @param l 回调对象
	 * @param start 起始位置(含)
	 * @param end 结束位置(不含)
	 * @param channelId 只取该频道，空串为全部
	 * @param keyWords 频道名称关键字，空串为全部
	 * @param sortType 排序：0默认 1按评分 2按频道号
	 * @param channelType 分类ID，"0"为全部
	 */
	public void getChannelInfoListCoke(Object l, int start, int end, String channelId,
			String keyWords, String sortType, String channelType) {
		JSONObject vars = new JSONObject();
		try {
			vars.put("start", String.valueOf(start));
			vars.put("end", String.valueOf(end));
			// JSONObject.put with a null value removes the key, so a null channelId, keyWords,
			// sortType or channelType is left out of the request instead of being sent empty.
			vars.put("channelId", channelId);
			vars.put("keyWords", keyWords);
			vars.put("sortType", sortType);
			vars.put("channelType", channelType);
			DataManager.getInstance().setData(l, METHOD_CHANNEL_INFO_LIST, DChannelInfoList.class, vars);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取频道某一天的节目单
	 * @param l 回调对象
	 * @param day 当天的任意时刻
	 * @param channelId 频道ID
	 */
	public void getEPG(Object l, Date day, String channelId) {
		// Formats the date in the default time zone as eight digits of year, month and day, which
		// the String overload's substring(0, 8) passes through unchanged.
		getEPG(l, new SimpleDateFormat("yyyyMMdd").format(day), channelId);
	}

	/**
	 * 获取频道某一天的节目单
	 * @param l 回调对象
	 * @param day yyyyMMddHHmmss或yyyyMMdd，只取日期部分
	 * @param channelId 频道ID
	 */
	public void getEPG(Object l, String day, String channelId) {
		JSONObject vars = new JSONObject();
		try {
			vars.put("channelId", channelId);
			// Keeps the first eight characters, so a fourteen-digit timestamp is cut to its date.
			// A string shorter than eight throws StringIndexOutOfBoundsException, which is not
			// caught here.
			vars.put("day", day.substring(0, 8));
			DataManager.getInstance().setData(l, METHOD_EPG, DEPGInfoList.class, vars);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 分页获取栏目下的节目列表，每页结果追加到DataManager的列表中(getArrayData)
	 * @param l 回调对象
	 * @param columnId 栏目ID
	 * @param categoryId 筛选条件ID，逗号分隔，空串为不筛选
	 * @param start 起始位置(含)
	 * @param end 结束位置(不含)
	 * @param keyWords 节目名称关键字，空串为全部
	 * @param actors 演员，空串为全部
	 * @param sortType 排序：0最新 1评分 3最热
	 * @param year 年份，空串为全部
	 * @param programType 节目类型，"0"为全部
	 */
	public void getProgramInfoList(Object l, String columnId, String categoryId, String start,
			String end, String keyWords, String actors, String sortType, String year,
			String programType) {
		JSONObject vars = new JSONObject();
		try {
			vars.put("columnId", columnId);
			vars.put("categoryId", categoryId);
			vars.put("start", start);
			vars.put("end", end);
			vars.put("keyWords", keyWords);
			vars.put("actors", actors);
			vars.put("sortType", sortType);
			vars.put("year", year);
			vars.put("programType", programType);
			// Unlike the other calls, each page is appended to the list DataManager holds. Callers
			// therefore request consecutive start/end ranges and read the combined list.
			DataManager.getInstance().addArrayData(l, METHOD_PROGRAM_INFO_LIST, DProgramInfoList.class, vars);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取节目详情，以节目ID或资产ID+提供商ID指定
	 * @param l 回调对象
	 * @param programId 节目ID
	 * @param assetID 资产ID
	 * @param providerID 提供商ID
	 */
	public void getProgramInfo(Object l, String programId, String assetID, String providerID) {
		JSONObject vars = new JSONObject();
		try {
			// All three identifiers are sent as given, and any that are null are left out of the
			// request.
			vars.put("programId", programId);
			vars.put("assetID", assetID);
			vars.put("providerID", providerID);
			DataManager.getInstance().setData(l, METHOD_PROGRAM_INFO, DProgramInfo.class, vars);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取节目的剧集(播放地址)，以节目ID或资产ID+提供商ID指定
	 * @param l 回调对象
	 * @param programId 节目ID
	 * @param assetID 资产ID
	 * @param providerID 提供商ID
	 * @param episodeID 剧集ID，空串为全部剧集
	 */
	public void getProgramInfoItem(Object l, String programId, String assetID,
			String providerID, String episodeID) {
		JSONObject vars = new JSONObject();
		try {
			vars.put("programId", programId);
			vars.put("assetID", assetID);
			vars.put("providerID", providerID);
			// Same identifier handling as getProgramInfo plus episodeID; the result class is
			// DProgramInfoItem instead of DProgramInfo.
			vars.put("episodeID", episodeID);
			DataManager.getInstance().setData(l, METHOD_PROGRAM_INFO_ITEM, DProgramInfoItem.class, vars);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
