/*
 * Holds the configuration returned by getConfig. parse reads the request's "what" variable: for
 * "0" it fills URL and setting fields from numbered keys and also writes some values straight into
 * AppConfig static fields and PreferencesService; for "31" it updates only androidConfig. Numeric
 * settings are stored as strings with defaults and converted in their getters. getValueByKey and
 * getListValueByKey read raw values from the inherited mResultStr.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取配置信息
 * 
 */
public class DConfig extends BaseDataStructure {
	public static final String METHOD = "getConfig";
	public static final String CONFIG = "0";// 所有配置信息
	public static final String ANDROID_COLUMNS_ID = "31";
	
	private String vodUrl;//点播前缀URL
	private String payUrl;//缴费前缀URL
	private String checkSwitch;//验证开关
	private String liveUrl;//直播前缀URL
	private String photoUrl;//海报前缀URL
	private String androidConfig;
	private String drmUrl = "";
	
	/**
	 * Kept as strings and parsed with Integer.valueOf in the getters, so a non-numeric server
	 * value throws NumberFormatException when read, not during parse.
	 */
	private String maxDay = "7";
	private String maxHour = "14400";
	private String adDuration = "5";
	private String adUpdateInterval = "900";
	private String snsServerPath = "";
	private String xmppIp = "";
	private String xmppName = "";
	private String ubaReceiveUrl;	
	private String isShowVodConstruction = "0";
	private String isPlayingAds = "0";

	private String noticeUrl = "";//公告URL
	
	private int expireThreshold = 7;//鉴权中，过期多少天后后不计入历史，默认7天
	private boolean displayComment = false;
	
	public int getExpireThreshold() {
		return expireThreshold;
	}
	public boolean getCommentFlag(){
		return displayComment;
	}
	public String getAndroidConfig() {
		return androidConfig;
	}
	
	public boolean getFlag(String id){
		return false;
	}
	
	public String getLiveUrl() {
		return liveUrl;
	}
	public String getPhotoUrl() {
		return photoUrl;
	}
	public String getVodUrl() {
		return vodUrl;
	}
	public String getPayUrl() {
		return payUrl;
	}
	public String getCheckSwitch() {
		return checkSwitch;
	}
	public String getSnsServerPath(){
		return snsServerPath;
	}
	
	public int getMaxDay(){
		return Integer.valueOf(maxDay);
	}
	
	public int getMaxHour(){
		return Integer.valueOf(maxHour);
	}
	
	public int getAdDuration(){
		return Integer.valueOf(adDuration);
	}
	
	public String getUbaReceiveUrl(){
		return ubaReceiveUrl;
	}
	
	public int getAdUpdateInterval(){
		return Integer.valueOf(adUpdateInterval);
	}
	
	public String getXmppIp() {
		return xmppIp;
	}
	
	public String getXmppName() {
		return xmppName;
	}

	public DConfig getBean(){
		return this;
	}
	
	@Override
	public void parse(JSONObject json) throws JSONException {
		JSONObject obj;
		obj = MyJsonObject.getMyJSONObject(json);
		// getString throws when "what" is absent; any value other than "0" or "31" leaves every
		// field unchanged.
		String type = getVars().getString("what");
		if(type.equals(CONFIG)){
			// optString yields "" for a missing key, so noticeUrl becomes empty rather than null.
			setNoticeUrl(obj.optString("208"));
			// Keys "1", "11", "21", "2", "3", "31" and later "4" are required: a missing one
			// throws mid-parse, leaving the fields set before it already updated.
			vodUrl=obj.getString("1");
			payUrl = obj.getString("11");
			checkSwitch = obj.getString("21");
			liveUrl = obj.getString("2");
			photoUrl = obj.getString("3");
			androidConfig = obj.getString("31");
			// isNull is true for both a missing key and a JSON null, so in either case the default
			// "7" survives.
			if(!obj.isNull("41")){//鉴权参数 单位天
				maxDay  = obj.getString("41");
			}
			if(!obj.isNull("42")){//鉴权参数
				maxHour = obj.getString("42");
			}
			if(!obj.isNull("43")){//广告时长
				adDuration = obj.getString("43");
			}
			if(!obj.isNull("44")){//广告更新时间
				adUpdateInterval = obj.getString("44");
			}
			
			drmUrl = obj.getString("4");
			
			if (!obj.isNull("201")) {
				snsServerPath = obj.getString("201");
			}
			
			if (!obj.isNull("202")) {
				xmppIp = obj.getString("202");
			}
			
			if (!obj.isNull("203")) {
				xmppName = obj.getString("203");
			}
			
			if (!obj.isNull("211")) {
				ubaReceiveUrl = obj.getString("211");
			}
			
			if (!obj.isNull("213")) {	
				isPlayingAds = obj.getString("213");
				// Also persisted under "freeuserAdsSecurity"; the login response writes a separate
				// "logonAdsSecurity" value.
				PreferencesService.putString("freeuserAdsSecurity", isPlayingAds);
			}

			if(!obj.isNull("301")){
				String day = obj.getString("301");
				try {
					// A non-numeric value is swallowed and the previous threshold (default 7) is
					// kept.
					expireThreshold = Integer.valueOf(day);
				} catch (Exception e) {

				}
			}
			
			if(!obj.isNull("212")){
				String tmp = obj.getString("212");
				// Only a case-insensitive "true" enables comments; any other value disables them,
				// and the result is mirrored into AppConfig.VOD_COMMENT.
				if("true".equalsIgnoreCase(tmp)){
					displayComment = true;
				}else{
					displayComment = false;
				}
				AppConfig.VOD_COMMENT = displayComment;
			}
			if(!obj.isNull("513")){
				String tmp = obj.getString("513");
				AppConfig.aPhoneDownloadUrl = tmp;
			}
			if(!obj.isNull("514")){
				String tmp = obj.getString("514");
				AppConfig.aPadDownloadUrl = tmp;
			}
			if(!obj.isNull("515")){
				String url = obj.getString("515");
				if("true".equalsIgnoreCase(url)){
					AppConfig.isTest = true;
				}else{
					AppConfig.isTest = false;
				}
			}
			
			if(!obj.isNull("516")){//直播海报是否刷新
				String url = obj.getString("516");
				AppConfig.livePosterRefresh = url;
			}
			
			if(!obj.isNull("517")){//地址
				String url = obj.getString("517");
				AppConfig.leTvUrl = url;
			}
			
			// A missing key gives "", which isShowVodConstruction reads as false.
			isShowVodConstruction = obj.optString("214");
		}else if(type.equals(ANDROID_COLUMNS_ID)){
			androidConfig = obj.getString("31");
		}
	}
	
	/**
	 * 按逗号分割参数里面key对应的字段
	 * @param key
	 * @return
	 */
	public Map<String, String> getListValueByKey(String key) {
		String[] array;
		Map<String, String> map = new HashMap<String, String>();

		try {
			// Splits on commas and keys the parts by position, e.g. "a,b" gives {"0":"a","1":"b"}.
			// String.split drops trailing empty parts, so "a,b," also yields two entries. A
			// missing key prints the exception and returns an empty map.
			array = mResultStr.getString(key).split(",");
			for (int i = 0; i < array.length; i++) {
				map.put(String.valueOf(i), array[i]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
	
	
	/**
	 * 根据key获取参数里面的值
	 * @param key
	 * @return
	 */
	public String getValueByKey(String key) {
		String str = null;
		try {
			// Returns null when the key is missing, after printing the exception.
			str = mResultStr.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return str;
	}

	public String getDrmUrl() {
		return drmUrl;
	}

	public void setDrmUrl(String drmUrl) {
		this.drmUrl = drmUrl;
	}
	
	public boolean isShowVodConstruction() {
		// True only when StringUtil.isEmpty rejects the value and it is not "0", e.g. "1" gives
		// true, while "" or "0" gives false.
		return !StringUtil.isEmpty(isShowVodConstruction) && !"0".equals(isShowVodConstruction);
	}
	public String isPlayingAds() {
		return isPlayingAds;
	}
	public void setPlayingAds(String isPlayingAds) {
		this.isPlayingAds = isPlayingAds;
	}
	
	public String getNoticeUrl() {
		return noticeUrl;
	}

	public void setNoticeUrl(String noticeUrl) {
		this.noticeUrl = noticeUrl;
	}

}
