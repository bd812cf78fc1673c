/*
 * Converts between epoch milliseconds, Date objects and formatted strings using the style patterns
 * declared below, and the SimpleDateFormat-based methods fall back to DATE_DB_STYLE when style is
 * null. Parse failures are swallowed and come out as a null Date or a 0 millisecond value, which
 * getTimeFromDateString, getTimeFromDate and getTimeFromPlaybackUrl pass on. A new
 * SimpleDateFormat is built on each call, so no formatter is shared. Within this class the only
 * shared state is timeOffset, which only getServerCurrentTime reads.
 */
package com.torsazo.ivideo.commom;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;

/**
 * 日期工具类
 */
@SuppressLint("SimpleDateFormat")
public class DateUtil {
	
	
	/**
	 * Millisecond difference added to the local clock by getServerCurrentTime; it is public and
	 * static, so whoever sets it changes the result for every caller, and it starts at 0.
	 */
	public static long timeOffset;
	
	public static final String DATE_DB_STYLE				= "yyyyMMddHHmmssSSS";
	public static final String DATE_UI_STYLE				=  "yyyy-MM-dd HH:mm";
	public static final String DATE_PORTAL_STYLE			= "yyyyMMddHHmmss";
	public static final String DATE_STYLE				= "yyyy/MM/dd-HH:mm:ss";
	public static final String DATE_STYLE2				= "yyyy/MM/dd-HH:mm ";
	public static final String DATE_NOTIFY_STYLE		= " MM/dd HH:mm ";
	public static final String DATE_EPG_STYLE			= "HH：mm";
	public static final String DATE_PHOTO_STYLE			= "yyyyMMdd_HHmmssSSS";
	public static final String DATE_SEARCH_STYLE		= "HH:mm MM/dd ";
	public static final String DATE_SEARCH_DF_STYLE		= "yyyy/MM/dd/ HH:mm";

	
	/**
	 * 获取当前时间（本地时间加上服务器时间偏移）
	 */
	public static long getServerCurrentTime(){
		return System.currentTimeMillis() + timeOffset;
	}
	
	
	/**
	 * Returns the plain local clock without timeOffset; getNowTime builds on this value.
	 */
	public static long getServerTime(){
		return System.currentTimeMillis()+(0);
	}


	/**
	 * 
	 * @描述：根据字符串 获得Date
	 *
	 * @参数：
	 *          date:字符串
	 *          style:解析格式 null则取DATE_DB_STYLE
	 *          
	 *
	 * @返回值：Date
	 */
	public static Date getDate(String date,String style){
		if(style == null)style = DATE_DB_STYLE;
		SimpleDateFormat formatter = new SimpleDateFormat(style);
		Date d = null;
		try {
			// Any exception from parse is caught, so an unparseable string makes the method return
			// null.
			d = formatter.parse(date);
		} catch (Exception e) {
		}
		return d;
	}
	
	/**
	 * 
	 * @描述：根据字符串，将时间转换为毫秒
	 *
	 * @参数：
	 *          date:字符串
	 *          style:解析格式 null则取DATE_DB_STYLE
	 *          
	 *
	 * @返回值：long
	 */
	public static long getTimeFromDateString(String date,String style){
		Date d = getDate(date,style);
		// A failed parse maps to 0, so a result of 0 cannot be told apart from the epoch itself.
		return d == null ? 0 : d.getTime();
	}
	
	/**
	 * 
	 * @描述：根据时间戳，获得格式化后的时间 
	 *
	 * @参数：
	 *          time:时间戳
	 *          style:解析格式 null则取DATE_DB_STYLE
	 *          
	 *
	 * @返回值：String
	 */
	public static String parseTime(long time,String style){
		Date d = new Date(time);
		if(style == null)style = DATE_DB_STYLE;
		SimpleDateFormat formatter = new SimpleDateFormat(style);
		String ctime = formatter.format(d);
		return ctime;
	}
	
	/**
	 * 根据系统时间 获得格式化后的时间
	 * @param style
	 * @return
	 */
	public static String getNowTime(String style){
		if(style == null)style = DATE_DB_STYLE;
		Date d = new Date(getServerTime());
		SimpleDateFormat formatter = new SimpleDateFormat(style);
		String ctime = formatter.format(d);
		return ctime;
	}
	
	/**
	 * 
	 * @描述：获取字符串格式的日期
	 *
	 * @参数：
	 *         date:被格式化的时间
	 *         style:格式 使用null 则默认DATE_DB_STYLE
	 *         
	 *
	 * @返回值：String
	 */
	public static String getFormatTime(Date date,String style){
		if(style == null)style = DATE_DB_STYLE;
		SimpleDateFormat formatter = new SimpleDateFormat(style);
		String ctime = formatter.format(date);
		return ctime;
	}
	
	/**
	 * 判断某时间点是否在两个时间点范围内
	 * @param myTime
	 * @param start
	 * @param end
	 * @return 如果当前时间在两者之间 返回true  等于两边的时间返回false  单位毫秒
	 */
	public static boolean isOutOfDate(long myTime,long start,long end){
		// Both ends are exclusive: with start 1000 and end 2000, the values 1000 and 2000 give
		// false and 1500 gives true, so true means inside the range.
		return start < myTime && myTime < end;
	}
	
	/**
	 * @描述：用于格式化一个时间点
	 * 
	 *
	 * @参数：
	 *          String time:原始时间 格式yyyyMMddHHmmss
	 *          String style:转换后的时间格式 DATE_EPG_STYLE或DATE_STYLE2，其他格式返回null
	 *
	 * @returns String:格式化后的时间
	 */
	public static String parseTime(String time,String style){
		if(!StringUtil.isEmpty(time)){
			// style is compared with equals against the constants, so only DATE_EPG_STYLE and
			// DATE_STYLE2 produce output; the input is cut by character position, not parsed, so a
			// value ending in 083000 gives 08:30 with an ASCII colon, though DATE_EPG_STYLE holds
			// a full-width one.
			if(DATE_EPG_STYLE.equals(style)){
				if(time.length() == 14)
					return time.substring(8,10) + ":" + time.substring(10,12); 
			}else if(DATE_STYLE2.equals(style)){
				// The output puts a slash after the day and then a space, which matches the layout
				// of DATE_SEARCH_DF_STYLE rather than that of DATE_STYLE2.
				if(time.length() == 14)
					return time.substring(0,4) + "/" + time.substring(4,6) + "/" + time.substring(6,8) + "/" + " " + time.substring(8,10) + ":" + time.substring(10,12); 
			}
		}
		// Reached for an empty time, for a length other than 14, or for any other style.
		return null;
	}
	
	public static String stringForTime(long timeMs) {
		// Splits a duration into hours, minutes and seconds; hours do not wrap at 24, so 90061000
		// ms gives 25:01:01.
		int seconds = (int) (timeMs / 1000) % 60;
		int minutes = (int) (timeMs / 1000) / 60 % 60;
		int hours = (int) (timeMs / 1000) / 3600;
		Formatter mFormatter = new Formatter();
		StringBuffer mFormatBuilder = new StringBuffer();
		mFormatBuilder.setLength(0);
		return mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds)
				.toString();
	}

	/**
	 * 将Date转换为毫秒
	 * @param date
	 * @return 毫秒
	 */
	public static long getTimeFromDate(Date date)
	{
		if(date != null)
		{
			return date.getTime();
		}
		else
		{
			return 0;
		}
	}

	public static long getTimeFromPlaybackUrl(String url)
	{
		long playbackTime = 0;

		if (!StringUtil.isEmpty(url))
		{
			try
			{
				// Expects a 14-digit yyyyMMddHHmmss stamp right before ".mp4/playlist.m3u8"; if
				// the marker is missing, substring throws and the catch leaves the result at 0,
				// and a stamp that fails to parse also gives 0.
				int playUrlTimeEnd = url.indexOf(".mp4/playlist.m3u8");
				Date recordStartDate = getDate(url.substring(playUrlTimeEnd - 14, playUrlTimeEnd), DateUtil.DATE_PORTAL_STYLE);
				playbackTime = getTimeFromDate(recordStartDate);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		return playbackTime;
	}
}
