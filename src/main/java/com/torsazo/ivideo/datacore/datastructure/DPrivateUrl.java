/*
 * Holds a single URL per bitrate, built either from a JSON array of objects mapping resolution ids
 * to URLs or from one URL string. The JSON constructor maps each resolution id to a bitrate
 * through getBitrate and, for flag 2 outside CDN stream mode, appends the playlist suffix. It then
 * picks the default through setDefaultImage and keeps the array's text in mStrUrl. getDefaultUrl
 * and getUrlById read the same map afterwards.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanResolution;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* @ClassName: DPrivateUrl
* @Description: 私有url
*
*/
public class DPrivateUrl implements Serializable {

	private static final long serialVersionUID = -6356887729177234555L;

	/** 码流类型 */
	public final static int BITRATE_AUTO = 0;
	public final static int BITRATE_SMOOTH = 1;
	public final static int BITRATE_SD = 2;
	public final static int BITRATE_HD = 3;
	public final static int BITRATE_SUPER = 4;

	/** 回看后缀  */
	public final static String LOOKING_BACK_SUFFIX = "/playlist.m3u8";
	
	/**
	 * 图片url，当前以码流区分
	 * key为码流id，value为URL
	 */
	private Map<String, String> url;
	
	/** resolution string */
	private String mStrUrl;

	/** 封面 */
	private String defaultUrl;

	/**
	 * 初始化想关url数据
	 * @param json JSONObject格式的url对象
	 */
	@SuppressWarnings("deprecation")
	public DPrivateUrl(BaseDataStructure dataStructure, JSONArray json, int flag) {
		// Keys that map to the same bitrate overwrite each other, so the last one read wins.
		url = new HashMap<String, String>();
		try {
			for (int i = 0; i < json.length() ; i++) {
				JSONObject tmp = MyJsonObject.getMyJSONObject(json.getJSONObject(i));
				Iterator<String> it = tmp.keys();
				while (it.hasNext()) {
					String key = it.next();
					if (2 == flag) {
						if (AppConfig.isCDNStream()) {
							url.put(getBitrate(key), tmp.getString(key));
						} else {
							// Flag 2 entries get the playlist suffix unless the app streams
							// through CDN; other flags store the value unchanged.
							url.put(getBitrate(key), tmp.getString(key) + LOOKING_BACK_SUFFIX);
						}
					} else {
						url.put(getBitrate(key), tmp.getString(key));
					}
				}
			}
			
			// Runs after the map is filled; if a JSONException occurs earlier, the default and
			// mStrUrl both stay null.
			setDefaultImage(dataStructure, flag);
			mStrUrl = json.toString();
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stores the single URL as the default and under key "0"; mStrUrl stays null for objects built
	 * this way.
	 */
	public DPrivateUrl(String url) {
		defaultUrl = url;
		if (this.url == null) {
			this.url = new HashMap<String, String>();
		}
		this.url.put("0", url);
	}
	
	/**
	 * 获取当前对象字符串格式，用于储存到本地
	 * @return resolution String
	 */
	public String getStrUrl() {
		return mStrUrl;
	}
	
	/**
	 * 返回码流率
	 * @param resolutionId
	 * @return
	 */
	private String getBitrate(String resolutionId) {
		
		// Falls back to the raw resolution id whenever the shared DResolution data or its list is
		// missing, or when no bean matches.
		DResolution resolution = DataManager.getInstance().getData(DResolution.class);
		if (resolution == null || resolution.getAllResolutions() == null) {
			return resolutionId;
		}
		
		for (BeanResolution bean:resolution.getAllResolutions()) {
			if (!StringUtil.isEmpty(bean.getResolutionId()) && bean.getResolutionId().equals(resolutionId)) {
				return bean.getBitrate();
			}
		}
		
		return resolutionId;
	}
	

	/**
	 * 获取相关url，默认获取URL为false，初始化时会遍历所有的图片，同时设置一种类型为当前类的默认图片
	 * @param isFromMin true表示从清晰度最小的码流开始遍历，false表示从最大的码流开始
	 * @param bitrare 指定的码流ID
	 * @return url
	 */
	public String getDefaultUrl(boolean isFromMin, int bitrare) {
		
		// 遍历所有的码流数据，按照从大到小的顺序
		String result;
		// Ids 1 to 4 return that entry directly, possibly null. Other values scan bitrates "1" up
		// to "4", or "4" down to "1", skipping empty strings, then try "0" and finally defaultUrl.
		if (bitrare > 0 && bitrare <= 4) {
			result = url.get(bitrare + "");
		} else {
			String urlT = null;
			// 1 - 4为清晰度递增
			if (isFromMin) {
				for (int i = 1; i < 5; i++) {
					urlT = url.get(i + "");
					if (!StringUtil.isEmpty(urlT)) {
						break;
					}
				}
			} else {
				for (int i = 4; i > 0; i--) {
					urlT = url.get(i + "");
					if (!StringUtil.isEmpty(urlT)) {
						break;
					}
				}
			}
			if (StringUtil.isEmpty(urlT)) {
				urlT = url.get("0");
			}
			result = StringUtil.isEmpty(urlT) ? this.defaultUrl : urlT;
		}
		return result;
	}

	/**
	 * 初始化当前图片的封面
	 * @param dataStructure
	 * @param flag
	 */
	private String setDefaultImage(BaseDataStructure dataStructure,int flag) {
		
		// 遍历所有的码流数据，找出过滤最小的url并且赋值
		String value = null;
		int bitrateOld = Integer.MIN_VALUE;
		for (Iterator<String> it=url.keySet().iterator(); it.hasNext();) {
			String key = it.next().toString();
			// Flag 1 takes whichever key HashMap iteration yields first; other flags keep the
			// smallest numeric key, e.g. "2" over "3".
			if (1 == flag) {
				defaultUrl = url.get(key);
				return defaultUrl;
			} else {
				try {
					int bitrate = Integer.valueOf(key);
					if (value == null) {
						bitrateOld = bitrate;
						value = url.get(key);
					} else if (bitrate < bitrateOld) {
						bitrateOld = bitrate;
						value = url.get(key);
					}
				} catch (Exception e) {
					// A non-integer key aborts with null without changing defaultUrl.
					return null;
				}
			}
		}
		defaultUrl = value;
		return defaultUrl;
		
	}

	public String getDefaultUrl() {
		return defaultUrl;
	}
	
	public Map<String, String> getAllUrl() {
		return url;
	}
	
	/**
	 * Exact key lookup only, with none of getDefaultUrl's fallbacks.
	 */
	public String getUrlById(String id) {
		return url.get(id);
	}

}
