/*
 * Builds playback URLs for live, time-shift, VOD and catch-up streams by appending the user token,
 * user id, platform, content id, location and device id as query parameters and passing the result
 * through Loadblancer.getPlayUrl. From that answer only the part before '?' is kept, and the
 * caller's original query string is attached again. When AppConfig.isCDNStream() is true, the live
 * builder sends fewer parameters, time-shift returns PlayDTO's stored URL and catch-up returns the
 * URL unchanged. Static state links the calls: getLivePlayUrl and getTimeShiftUrl record
 * livePlayUrl and advance clientSessionId, and notifyLiveshift later posts one report per new
 * session id. The two auth builders instead build queries on drmUrl, which is read once when the
 * class loads.
 */
package com.torsazo.ivideo.commom;

import android.net.Uri;

import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.data.User;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.datastructure.DConfig;

import java.util.Date;

/**
 * 直播点播鉴权工具类
 * 
 *
 */
public class PlayStatisticUtil
{
    
    /**
     * Removed once from the report URL in notifyLiveshift.
     */
    private static final String VOD_SUFFIX = "/playlist.m3u8";

	/**
	 * Stream URL kept for notifyLiveshift: the part up to and including '?' when getLivePlayUrl
	 * sets it, and the whole URL when getTimeShiftUrl sets it.
	 */
	private static String livePlayUrl;

	private static String livePlayUrlWithExtra;

	private static String drmUrl = "";

	/**
	 * Session counter sent as clientsessionid. It starts at a random value in 0..65534 and each
	 * non-CDN live or time-shift build increments it first, then sends it modulo 65535, so 65534
	 * becomes 65535 and is sent as 0.
	 */
	private static int clientSessionId;

	/**
	 * The location code is read from preferences and URL-encoded once when the class loads, so
	 * this class does not see a later change to LOCATION_CODE.
	 */
	private static String location = Uri.encode(PreferencesService.getString(PreferencesService.LOCATION_CODE));

	/**
	 * Session id at the last notifyLiveshift report; a report goes out only when this differs from
	 * clientSessionId.
	 */
	private static int lastClientSessionId;

	/**
	 * Seconds of lead-in taken off the catch-up start offset in getPlayBackUrl.
	 */
	private static final int EXPAND_TIME = 5;
	
	static
	{

		clientSessionId = (int) (Math.random() * 65535);
		
		// If DConfig data is not available when this class is first loaded, drmUrl stays empty and
		// both auth builders return null.
		if( DataManager.getInstance().getData(DConfig.class) != null)
		    drmUrl = DataManager.getInstance().getData(DConfig.class).getBean().getDrmUrl();
		
	}

    /**
     * 获取直播播放地址(送打点参数)
     * 
     * @param url
     * @param channelId
     * @return
     */
	public static String getLivePlayUrl(String url, String channelId)
	{

		if (StringUtil.isEmpty(url))
		{
			return "";
		}

		// url must contain '?', otherwise indexOf gives -1 and substring throws. The part before
		// '?', followed by '?', is kept for notifyLiveshift.
		String temp = url.substring(0, url.indexOf("?"));
		livePlayUrl = temp + "?";

		if(AppConfig.isCDNStream())	{
			// In time-shift mode the CDN path gives an empty URL; otherwise it appends only the
			// token and user id, keeps the host and path part of Loadblancer's answer and attaches
			// the original query again.
			if(PlayDTO.getInstance().isShift()){
				return "";
			}else{
			    String tempUrl = Loadblancer.getPlayUrl(url + "&token=" + Uri.encode(User.getInstance().getToken()) + "&userid=" + User.getInstance().getUid());
			    livePlayUrlWithExtra =  tempUrl.substring(0,tempUrl.indexOf("?")) + url.substring(url.indexOf("?"));
				return livePlayUrlWithExtra;
			}
		}{
			// This block follows the if rather than an else, but it runs only when CDN streaming
			// is off, because both CDN branches return; it adds platform, channel, location,
			// session and terminal parameters.
			String tempUrl = Loadblancer.getPlayUrl(url + "&token=" + Uri.encode(User.getInstance().getToken()) + "&userid=" + User.getInstance().getUid()+"&platform=" + AppConfig.PLATFORM_TYPE + "&channelid=" + Uri.encode(channelId) + "&location=" + location + "&clientsessionid=" + (++clientSessionId)%65535 + "&terminalnum=" + AndroidSystem.getDeviceID());
			return tempUrl.substring(0,tempUrl.indexOf("?")) + url.substring(url.indexOf("?"));
		}


	}

    /**
     * 获取时移点播播放地址(送打点参数)
     * 
     * @param url
     * @param channelId
     * @return
     */
	public static String getTimeShiftUrl(String url, String channelId)
	{

		if (StringUtil.isEmpty(url))
		{
			return "";
		}

		String temp = url;

		if (AppConfig.isCDNStream())
		{

			// With CDN streaming the given URL is not used, and PlayDTO's current play URL is
			// returned as it is.
			return PlayDTO.getInstance().getPlayUrl();
			
		}
		else
		{
			// The full time-shift URL, query included, becomes the base that notifyLiveshift uses.
			livePlayUrl = temp.toString();

			String tempUrl = Loadblancer.getPlayUrl(url + "&token=" + Uri.encode(User.getInstance().getToken()) + "&userid=" + User.getInstance().getUid() + "&platform=" + AppConfig.PLATFORM_TYPE + "&channelid=" + Uri.encode(channelId) + "&location=" + location + "&clientsessionid=" + (++clientSessionId) % 65535 + "&terminalnum=" + AndroidSystem.getDeviceID());

			// As in the live builder, url must contain '?' or substring throws.
			return tempUrl.substring(0, tempUrl.indexOf("?")) + url.substring(url.indexOf("?"));
		}

	}

    /**
     * 打点「进入直播」状态
     * 
     * @param channelId
     */
	public static void notifyLiveshift(String channelId)
	{

		// The report needs both a new session id and a stored URL; the id is recorded before the
		// length check, so a URL that is too short still uses up the session.
		if (lastClientSessionId != clientSessionId && !StringUtil.isEmpty(livePlayUrl))
		{
			String url = livePlayUrl;
			lastClientSessionId = clientSessionId;// 去重，同一会话只打点一次

			if (StringUtil.isEmpty(url) || url.length() < 8)
			{
				return;
			}

			StringBuffer buffer = new StringBuffer();
			// The report URL replaces the first "dvr" in the stored URL with "channelTs" and
			// reuses the current session id without incrementing it, so it matches the
			// clientsessionid sent in the last play URL.
			buffer.append(url.replaceFirst("dvr", "channelTs")).append("&token=" + Uri.encode(User.getInstance().getToken())).append("&userid=" + User.getInstance().getUid()).append("&platform=" + AppConfig.PLATFORM_TYPE).append("&channelid=" + Uri.encode(channelId)).append("&location=" + location).append("&clientsessionid=" + (clientSessionId % 65535))
					.append("&terminalnum=" + AndroidSystem.getDeviceID());
			// The first "/playlist.m3u8" is removed before the post, which is sent with an empty
			// first argument, and its result is not checked.
			HttpClientHelper.httpPostData("", buffer.toString().replaceFirst(VOD_SUFFIX, ""));

		}
	}

    /**
     * 获取点播鉴权地址
     * 
     * @param url
     * @param programId
     * @return
     */
	public static String getAuthVodPlayUrl(String url, String programId)
	{
		String epgUrl = drmUrl;
		if (StringUtil.isEmpty(epgUrl))
		{
			return null;
		}

		StringBuilder rstUrl = new StringBuilder();
		rstUrl.append(epgUrl).append("?");
		// Built on drmUrl with the token, user id, platform, program id and device id; only the
		// token and program id are URL-encoded.
		rstUrl.append("token=").append(Uri.encode(User.getInstance().getToken())).append("&").append("userid=").append(User.getInstance().getUid()).append("&").append("platform=").append(AppConfig.PLATFORM_TYPE)
				.append("&").append("programid=").append(Uri.encode(programId)).append("&").append("deviceid=").append(AndroidSystem.getDeviceID());

		return rstUrl.toString();
	}

    /**
     * 获取直播鉴权地址
     * 
     * @param url
     * @param channelid
     * @return
     */
	public static String getAuthLivePlayUrl(String url, String channelid)
	{
		String epgUrl = drmUrl;
		if (StringUtil.isEmpty(epgUrl))
		{
			return null;
		}

		StringBuilder rstUrl = new StringBuilder();
		rstUrl.append(epgUrl).append("?");
		// Same layout as getAuthVodPlayUrl, with channelid in place of programid.
		rstUrl.append("token=").append(Uri.encode(User.getInstance().getToken())).append("&").append("userid=").append(User.getInstance().getUid()).append("&").append("platform=").append(AppConfig.PLATFORM_TYPE)
				.append("&").append("channelid=").append(Uri.encode(channelid)).append("&").append("deviceid=").append(AndroidSystem.getDeviceID());

		return rstUrl.toString();
	}

    /**
     * 获取点播播放地址(送打点参数)
     * 
     * @param url
     * @param programId
     * @return
     */
	public static String getVodPlayUrl(String url, String programId)
	{

		if (StringUtil.isEmpty(url))
		{
			return null;
		}

		// Empty input gives null here, not "". The original query is dropped before the parameters
		// are added and taken back from url afterwards, so url must contain '?'.
		String temp = url.substring(0, url.indexOf("?"));

		String tempUrl = Loadblancer.getPlayUrl(temp + "?" + "token=" + Uri.encode(User.getInstance().getToken()) + "&userid=" + User.getInstance().getUid() + "&platform=" + AppConfig.PLATFORM_TYPE + "&programid=" + Uri.encode(programId) + "&location="
				+ location + "&terminalnum=" + AndroidSystem.getDeviceID());

		return tempUrl.substring(0, tempUrl.indexOf("?")) + url.substring(url.indexOf("?"));
	}

    /**
     * 回看获取wowza定位参数
     * 
     * @param url
     * @param channelId
     * @param epgId
     * @param epgStartTime
     * @param epgEndTime
     * @return
     */
    public static String getPlayBackUrl(String url, String channelId, String epgId, String epgStartTime, String epgEndTime)
    {
        if (StringUtil.isEmpty(url))
        {
            return null;
        }
        
        String newPlayBackParams = "";
        
        // On the CDN path the only change is that PlayDTO's offset is reset to 0, and url is
        // returned unchanged.
        if (AppConfig.isCDNStream())
        {
          PlayDTO.getInstance().setOffset(0);
        }
        else
        {
	        // Mode 1 works out a seek window relative to the recording, whose start is the
	        // 14-digit stamp before ".mp4/playlist.m3u8"; url must contain that marker or
	        // substring throws here.
	        if (PlayDTO.getInstance().getPlayBackMode() == 1)
	        {
	        	Log.d("PlaystaticUtil", "getPlayBackUrl, epg start time is " + epgStartTime + ", epg end time is " + epgEndTime);
	            int playUrlTimeEnd = url.indexOf(".mp4/playlist.m3u8");
	            String playUrlTime = url.substring(playUrlTimeEnd - 14, playUrlTimeEnd);
	            Date recordStartDate = DateUtil.getDate(playUrlTime, DateUtil.DATE_PORTAL_STYLE);
	            
	            long recordStartTime = DateUtil.getTimeFromDate(recordStartDate);
	            long epgStartTimeL = DateUtil.getTimeFromDate(DateUtil.getDate(epgStartTime, DateUtil.DATE_PORTAL_STYLE));
	            long epgEndTimeL = DateUtil.getTimeFromDate(DateUtil.getDate(epgEndTime, DateUtil.DATE_PORTAL_STYLE));
	
	            long wowzaplaystart = 0;
	            long wowzaplayduration;

	            // Worked case: the recording starts at 10:00:00 and the EPG runs from 10:30:00 to
	            // 11:00:00. The offset is 1,800,000 ms, less 5,000 gives 1,795,000, and the
	            // duration is 1,800,000 + 10,000 = 1,810,000 ms. An offset between 0 and 5,000 is
	            // kept as it is, and a negative one becomes 0.
	            if (recordStartTime > 0)
	            {
	                wowzaplaystart = epgStartTimeL - recordStartTime;
	                
	                if (wowzaplaystart > EXPAND_TIME * 1000)
	                {
	                    wowzaplaystart -= EXPAND_TIME * 1000;
	                }
	                else if (wowzaplaystart < 0)
	                {
	                  wowzaplaystart = 0;
	                }
	                
	            }
	            
	            if (wowzaplaystart > 0)
	            {
	                wowzaplayduration = epgEndTimeL - epgStartTimeL;
	            }
	            else
	            {
	                // When the offset is 0, the duration runs from the recording start to the EPG
	                // end instead of across the EPG slot.
	                wowzaplayduration = epgEndTimeL - recordStartTime;
	            }
	            
	            // Ten seconds of tail are added, and the same condition then decides whether the
	            // parameters are appended.
	            if (wowzaplayduration > 0 && wowzaplaystart >= 0)
	            {
	                wowzaplayduration += 10 * 1000;
	            }
	            
	            if (wowzaplayduration > 0 && wowzaplaystart >= 0)
	            {
	                newPlayBackParams = "&wowzaplaystart=" + wowzaplaystart + "&wowzaplayduration=" + wowzaplayduration;
	                
	                Log.d("getPlayBackUrl", "setAdjustCurrentPosition = " + wowzaplaystart);
	                PlayDTO.getInstance().getPlayBackInfo().setAdjustCurrentPosition(wowzaplaystart);
	                
	                // 已经播放的为EPG回看起始点到wowza视频起点时间的时候
	                long recordTimeToEpgStartTime = recordStartTime - epgStartTimeL;
	                if (recordTimeToEpgStartTime < 0)
	                {
	                    recordTimeToEpgStartTime = 0;
	                }
	                
	                // This is the part of the programme already past when the recording began:
	                // with the EPG at 10:30 and the recording at 10:35 it is 300,000 ms, and it is
	                // 0 when the recording began first.
	                PlayDTO.getInstance().getPlayBackInfo().setPlayedTimeOfEpg(recordTimeToEpgStartTime);
	            }
	            
	            Log.d("getPlayBackUrl", "newPlayBackParams is " + newPlayBackParams);
	        }
	
	        // Outside mode 1, newPlayBackParams stays empty and only the token parameters are
	        // sent; url must contain '?'.
	        String temp = url.substring(0, url.indexOf("?"));
	        String tempPrefix = temp.toString();
	
	        String tempUrl = Loadblancer.getPlayUrl(tempPrefix + "?" + "token=" + Uri.encode(User.getInstance().getToken()) + "&userid=" + User.getInstance().getUid() + "&platform=" + AppConfig.PLATFORM_TYPE + "&channelid=" + Uri.encode(channelId) + "&location=" + location
	                + "&epgid=" + epgId + "&terminalnum=" + AndroidSystem.getDeviceID());
	
	        String playUrlBase = tempUrl.substring(0, tempUrl.indexOf("?"));
	        
	        // The wowza window goes after the original query string.
	        url = playUrlBase + url.substring(url.indexOf("?")) + newPlayBackParams;
        }
        
        return url;
    }

}
