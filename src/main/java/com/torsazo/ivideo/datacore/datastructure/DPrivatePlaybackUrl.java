/*
 * Holds playback (look-back) segment URL lists keyed by bitrate and answers which segment covers a
 * given time. The JSON constructor maps each resolution id to a bitrate through getBitrate. For
 * flag 2 it splits each value on '|' into segment URLs, appends the playlist suffix unless the app
 * is in CDN stream mode, and sorts the segments by the start time parsed from each URL. It then
 * picks a default list with setDefaultImage. getCurrentUrl, getCurrentIndex and isLastUrl(int,
 * String) resolve bitrate 0 through getDefaultUrl(true, 0) and otherwise read the url map
 * directly.
 */
package com.torsazo.ivideo.datacore.datastructure;

import android.annotation.SuppressLint;
import android.util.Log;

import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanResolution;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* @ClassName: DPrivatePlaybackUrl
* @Description: 私有url
*
*/
public class DPrivatePlaybackUrl implements Serializable {

	private static final long serialVersionUID = -6356887729177234555L;

	/** 码流类型 */
	public final static int BITRATE_AUTO = 0;
	/**
	 * Bitrate ids 1 to 4 rise in clarity; getDefaultUrl scans them in this order when searching
	 * from the minimum, and any other value, including 0 (auto), makes it search instead of
	 * looking up directly.
	 */
	public final static int BITRATE_SMOOTH = 1;
	public final static int BITRATE_SD = 2;
	public final static int BITRATE_HD = 3;
	public final static int BITRATE_SUPER = 4;

	/** 回看后缀  */
	public final static String LOOKING_BACK_SUFFIX = "/playlist.m3u8";
	
	/**
	 * 图片url，当前以码流区分
	 * key为码流id，value为回放image url数组
	 */
	private Map<String, String[]> url;
	
	/** resolution string */
	private String mStrUrl;

	/** 封面 */
	private String[] defaultUrl;

	private static final String TAG =  "DPrivatePlaybackUrl";
	/**
	 * 初始化想关url数据
	 * @param json JSONObject格式的url对象
	 */
	@SuppressWarnings("deprecation")
	public DPrivatePlaybackUrl(BaseDataStructure dataStructure, JSONArray json, int flag) {
		// Each entry maps a bitrate string, or the raw resolution id when no bitrate matches, to
		// its segment URL array; a later key that maps to the same bitrate replaces the earlier
		// array.
		url = new HashMap<String, String[]>();
		try {
			for (int i = 0; i < json.length() ; i++) {
				JSONObject tmp = MyJsonObject.getMyJSONObject(json.getJSONObject(i));
				Iterator<String> it = tmp.keys();
				
				while (it.hasNext()) {
					String key = it.next();
					// Only flag 2 stores real URL arrays; any other flag stores the key with a
					// null value, so for those objects only the key set and the default selection
					// carry information.
					if(2 == flag)
					{
						String urlTemp = tmp.getString(key);
						String[] urlAll = new String[0];
						/**回看是数组直接去就行了**/
						if(urlTemp!=null)
						{
							// The value is a '|'-separated list, e.g. "a|b|c" becomes three
							// segment URLs.
							urlAll = urlTemp.split("\\|");
						}
						for(int j=0 ; j<urlAll.length; j++){
							if(AppConfig.isCDNStream()) {
								urlAll[j] = urlAll[j];
							} else {
								// Outside CDN mode each segment gets the playlist suffix, and
								// getRecordTimeFromUrl looks for the ".mp4/playlist.m3u8" ending
								// to find the timestamp.
								urlAll[j] += LOOKING_BACK_SUFFIX;
							}
						}
						// Sorting happens before storing so that getCurrentUrl and getCurrentIndex
						// can scan each array backwards on the assumption that start times ascend.
						sortPlaybackUrlByTime(urlAll);
						url.put(getBitrate(key), urlAll);
					}
					else {
						url.put(getBitrate(key), null);
					}
					
				}
			}
			
			// Runs after the map is filled because it reads the map's keys. A JSONException or
			// NullPointerException thrown earlier skips both this call and mStrUrl, leaving both
			// null.
			setDefaultImage(dataStructure, flag);
			mStrUrl = json.toString();
			
		} catch (JSONException e) {
			e.printStackTrace();
		}catch(NullPointerException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Wraps a ready-made URL array as both the default and the entry under key "0"; mStrUrl stays
	 * null for objects built this way.
	 */
	public DPrivatePlaybackUrl(String[] url) {
		defaultUrl = url;
		if (this.url == null) {
			this.url = new HashMap<String, String[]>();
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
		
		// Reads the shared DResolution data; if it is not loaded or holds no list, the resolution
		// id is used unchanged as the key.
		DResolution resolution = DataManager.getInstance().getData(DResolution.class);
		if (resolution == null || resolution.getAllResolutions() == null) {
			return resolutionId;
		}
		
		for (BeanResolution bean:resolution.getAllResolutions()) {
			if (!StringUtil.isEmpty(bean.getResolutionId()) && bean.getResolutionId().equals(resolutionId)) {
				// The first bean whose non-empty id equals the given id wins; ids with no match
				// fall through and are returned as they are.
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
	public String[] getDefaultUrl(boolean isFromMin, int bitrare) {
		
		// 遍历所有的码流数据，按照从大到小的顺序
		String[] result;
		// Ids 1 to 4 are a direct lookup with no fallback, so a missing key yields null. Any other
		// value searches. With isFromMin true it tries "1" through "4", otherwise "4" down to "1",
		// and takes the first non-empty array. It then tries "0", and finally defaultUrl.
		if (bitrare > 0 && bitrare <= 4) {
			result = url.get(bitrare + "");
		} else {
			String[] urlT = null;
			// 1 - 4为清晰度递增
			if (isFromMin) {
				for (int i = 1; i < 5; i++) {
					urlT = url.get(i + "");
					if (urlT != null && urlT.length > 0) {
						break;
					}
				}
			} else {
				for (int i = 4; i > 0; i--) {
					urlT = url.get(i + "");
					if (urlT != null && urlT.length > 0) {
						break;
					}
				}
			}
			if (urlT == null || urlT.length == 0) {
				urlT = url.get("0");
			}
			result = urlT == null || urlT.length == 0 ? this.defaultUrl : urlT;
		}
		return result;
	}

	/**
	 * 初始化当前图片的封面
	 * @param dataStructure
	 * @param flag
	 */
	private String[] setDefaultImage(BaseDataStructure dataStructure,int flag) {
		
		// 遍历所有的码流数据，找出过滤最小的url并且赋值
		String[] value = null;
		// With flag 1, the first key in HashMap iteration order supplies the default, and that
		// order is not defined. Otherwise the numerically smallest key wins, e.g. keys "3", "1"
		// and "4" give the array under "1".
		int bitrateOld = Integer.MIN_VALUE;
		for (Iterator<String> it=url.keySet().iterator(); it.hasNext();) {
			String key = it.next().toString();
			if (1 == flag) {
				defaultUrl = (String[]) url.get(key);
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
					// A key that is not an integer ends the search with null and leaves defaultUrl
					// as it was.
					return null;
				}
			}
		}
		defaultUrl = value;
		return defaultUrl;
		
	}

	public String[] getDefaultUrl() {
		return defaultUrl;
	}
	
	public Map<String, String[]> getAllUrl() {
		return url;
	}
	
	/**
	 * A non-numeric id leaves bitrate at 0, so "abc" and "0" both go through the minimum-first
	 * default search; any other number is a plain map lookup with no fallback.
	 */
	public String[] getUrlById(String id) {
		int bitrate = 0;
		try {
			bitrate = Integer.parseInt(id);
		}catch(Exception e){}

		if (bitrate == 0) {
			return getDefaultUrl(true, bitrate);
		}
		
		return url.get(id);
	}

	/**
	 * 
	 * @param urls	需要排序的url数据
	 * 根据url排序，如：[pianshan_2000_20020_20150923100400_20150923101400_0.mp4]
	 */
	private void sortPlaybackUrlByTime(String[] urls)
	{
		// Exchange sort into ascending start time; each comparison parses both URLs again, and
		// pairs with equal times are not swapped.
		for (int i=0; i<urls.length; i++) {
			for (int j=i+1; j<urls.length; j++) {
				//比较两个url的时间
				long recTimeI = getRecordTimeFromUrl(urls[i]);
				long recTimeJ = getRecordTimeFromUrl(urls[j]);
				
				//调整顺序
				if (recTimeI > recTimeJ) {
					String tmp = urls[i];
					urls[i] = urls[j];
					urls[j] = tmp;
				}
			}
		}
	}

	/**
	 * 
	 * @param url
	 * @return
	 * 根据url拿到该段时移内容的开始时间
	 */
	@SuppressLint("SimpleDateFormat")
	private long getRecordTimeFromUrl(String url){
		// Returns epoch milliseconds, or 0 for null or empty input, a URL without the marker, or a
		// timestamp that fails to parse, so such URLs sort before dated ones.
		long recordTime = 0;

		if(url==null || url.length()==0){
			return recordTime;
		}

		int end = url.indexOf(".mp4/playlist.m3u8");
		// indexOf gives -1 when the marker is absent, which also lands here; a marker at index 10
		// leaves too few characters before it for the 14-digit timestamp.
		if(end<14){	//时间字符串长度不足，不合法
			return recordTime;
		}

		//获取url中的时间
		String time = url.substring(end-14, end);
		try
		{
			//将时间转化为整型
             SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
             // The 14 characters just before the marker are read as yyyyMMddHHmmss in the device's
             // default time zone.
             recordTime = sdf.parse(time).getTime();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return recordTime;
	}

	/**
	 * 
	 * @param bitrate	码率Id
	 * @param absTime	绝对时间
	 * @return	返回该码率下该绝对时间所属的url
	 * 该方法返回的url，可以判定是否是最后一个url
	 */
	public String getCurrentUrl(int bitrate, long absTime)
	{
		//根据码率获取相应的url组
		String urlQue[] = null;
		//最上层会将自动设置为某一个码率，不会出现自动切换的问题
		if(0==bitrate)
		{
			// Bitrate 0 (auto) resolves to the lowest available bitrate's array, or else the "0"
			// entry or defaultUrl.
			urlQue = getDefaultUrl(true,0);
		}
		else
		{
			urlQue = url.get(bitrate+"");
		}

		String urlRet = "";
		// An unknown bitrate or an empty list yields an empty string rather than null.
		if(urlQue==null || urlQue.length==0)
		{
			Log.i(TAG, "urlQue is empty");
			return urlRet;
		}

		//获取当前绝对时间所属的url
		for(int i=urlQue.length; i>0; i--)
		{
			//比较下一个url的最小开始时间
			long recTime = getRecordTimeFromUrl(urlQue[i-1]);
			// Scanning from the end, the first segment that started strictly before absTime is the
			// one that is playing; e.g. starts of 100, 200 and 300 with absTime 250 pick index 1.
			if(recTime<absTime)
			{
				Log.i(TAG, "url matched.");
				urlRet = urlQue[i-1];
				break;
			}
		}    
		// When absTime is at or before every start, e.g. 50 in the example above, the first
		// segment is returned.
		if(StringUtil.isEmpty(urlRet)) {
			Log.i(TAG, "return first url.");
			urlRet = urlQue[0];
		}   

		return urlRet;
	}

	/**
	 * 
	 * @param bitrate	码率Id
	 * @param absTime	绝对时间
	 * @return	返回该码率下该绝对时间所属的url的index
	 * 该方法返回的url，可以将url数组的具体下标进行返回，
	 * 可以判定是否是最后一个url
	 */
	public int getCurrentIndex(int bitrate, long absTime)
	{
		//错误的下标
		int errorIndex = -1;

		//根据码率获取相应的url组
		String urlQue[] = null;
		//最上层会将自动设置为某一个码率，不会出现自动切换的问题
		if(0==bitrate)
		{
			urlQue = getDefaultUrl(true,0);
		}
		else
		{
			urlQue = url.get(bitrate+"");
		}

		if(urlQue==null || urlQue.length==0)
		{
			Log.i(TAG, "urlQue is empty");
			return errorIndex;
		}

		//获取当前绝对时间所属的url
		for(int i=urlQue.length; i>0; i--)
		{
			//比较下一个url的最小开始时间
			long recTime = getRecordTimeFromUrl(urlQue[i-1]);
			// Same backward scan as getCurrentUrl, but when no segment starts before absTime the
			// result is -1 rather than the first segment.
			if(recTime<absTime)
			{
				Log.i(TAG, "url matched.");
				return i-1;
			}
		}    

		return errorIndex;
	}

	/**
	 * 
	 * @param bitrate	码率
	 * @param absTime	绝对时间
	 * @return	返回该时间是否是最后一个url
	 */
	public boolean isLastUrl(int bitrate, long absTime)
	{
		//获取到当前的index
		int index = getCurrentIndex( bitrate,  absTime);

		// Looks up the array by the given bitrate directly. With three segments, index 2 gives
		// true and index 1 gives false; index -1 or a missing array also gives true.
		String urlQue[] = url.get(bitrate+"");	//清晰度只与指定清晰度相同
		if(index<0 || urlQue==null || index>=(urlQue.length-1))
		{
			return true;
		}

		return false;
	}
	
	/**
	 * 判断当前url是否是最后一个
	 * @param bitrate
	 * @param curUrl
	 * @return true:最后一个;false:非最后一个
	 */
	public boolean isLastUrl(int bitrate, String curUrl)
	{
		// In CDN mode every URL counts as the last one.
		if (AppConfig.isCDNStream()) {
			return true;
		} else {
			String urlQue[] = null;
			if(0==bitrate)
			{
				urlQue = getDefaultUrl(true,0);
			}
			else
			{
				urlQue = url.get(bitrate+"");
			}
			
			int index = -1;
			for (int i = 0; urlQue != null && i < urlQue.length; i++) {
				// Matches when curUrl contains the stored URL as a substring, so a curUrl with
				// extra trailing text still matches; the first match in sorted order is taken.
				if (curUrl.indexOf(urlQue[i]) >= 0) {
					index = i;
					break;
				}
			}
			
			// A URL that was not found, a missing array, or the final element all report true.
			if(index<0 || urlQue==null || index>=(urlQue.length-1))
			{
				return true;
			}
			
			return false;
		}
	}
	
}
