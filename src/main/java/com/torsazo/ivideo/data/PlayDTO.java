/*
 * Holds the player's current playback state: content type, the chosen play URL, bitrate, resume
 * position, looking-back offset and duration, and the entry path. Callers normally share one
 * lazily created instance from getInstance. Each init method sets the type, calls reset, then
 * picks playUrl from a DPrivateUrl for the current bitrate; setBitrate re-picks it from the same
 * playUrls later. Time-shift URLs are either swapped in by initTimeShift or rewritten in place by
 * calculateTimeshiftUrlForCDN, so both work on whatever playUrl the last init left behind.
 */
package com.torsazo.ivideo.data;

import android.util.Log;

import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanChannelInfoList;
import com.torsazo.ivideo.datacore.beans.BeanEPGInfoList;
import com.torsazo.ivideo.datacore.beans.BeanHistory;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfoItem;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DPrivateUrl;
import com.torsazo.ivideo.datacore.datastructure.DTableHistory;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayDTO extends BaseDataStructure implements OnDataManagerListener {

	private static PlayDTO instance;
	/**
	 * Passed to getDefaultUrl to choose among the URLs in playUrls; reset sets it back to 0.
	 */
	private int bitrate = 0;

	public int getEnterWay() {
		return enterWay;
	}

	public void setEnterWay(int enterWay) {
		this.enterWay = enterWay;
	}

	private int lastPlayTime = 0; // 上次播放的时间 秒
	private String columnID;
	private int type;
	private boolean isDestorySurface = false;
	/**
	 * Content types stored in type; setType keeps offset only for TYPE_LOOKING_BACK.
	 */
	public static final int TYPE_LIVE = 1;
	public static final int TYPE_VOD = 2;
	public static final int TYPE_LOOKING_BACK = 3;
	public static final int TYPE_SHIFT = 4;
	public static final int TYPE_LOCAL = 5;

	/**
	 * Stored in enterWay; setVodPosition skips the history lookup when it equals
	 * ENTER_WAY_PULL_VOD.
	 */
	public static final int ENTER_WAY_DEFAULT = 0; // 默认状态
	public static final int ENTER_WAY_BITRATE = 1; // 码率切换
	public static final int ENTER_WAY_RESTORE = 2; // 恢复播放
	public static final int ENTER_WAY_CHANGE = 3; // 切换台
	public static final int ENTER_WAY_BACK2LIVE = 4; // 回放切直播
	public static final int ENTER_WAY_PULL_VOD = 5; // 拉起点播
	public static final int ENTER_WAY_PULL_LIVE = 6; // 拉起直播
	public static final int ENTER_WAY_PULL_LIVE_SHIFT = 7; // 拉起时移
	public static final int ENTER_WAY_REMIND = 8; // 预约播放

	/**
	 * Looking-back start offset in milliseconds, computed by setLookingBackOffset; reset and
	 * setType for other types set it to 0.
	 */
	private int offset = 0;
	/**
	 * Milliseconds between the EPG end and start times, set by setLookingBackDuration.
	 */
	private int duration = 0;
	private String	 playUrl; // 播放地址
	/**
	 * 播放地址，以码率分述
	 */
	private DPrivateUrl playUrls;
	private String playingName; // 播放文件的名称（辅助变量）
	private BeanEPGInfoList beanEPGInfoList;
	// 是否正在播放
	private boolean isPlaying = true;
	private long pauseTime = 0;
	private int enterWay = ENTER_WAY_DEFAULT;
	private boolean isShift = false;
	
	/**
	 * setLookingBackOffset compares playBackMode only with PLAYBACK_MOD_NEW, and
	 * initLookingBackPlay stores its playBackType argument here directly, so the type and mode
	 * constants share the same int values.
	 */
	public static final int PLAYBACK_MODE_OLD = 0;
	public static final int PLAYBACK_TYPE_OLD = 0;
	public static final int PLAYBACK_MOD_NEW = 1;
	public static final int PLAYBACK_TYPE_QUE = 1;
	private int playBackMode = PLAYBACK_MODE_OLD;
	private String absoluteTime = "";
	/**
	 * reset replaces this object, so a reference taken before an init call no longer reflects
	 * later playback changes.
	 */
	public PlayBackInfo playBackInfo = new PlayBackInfo();
	
	private PlayDTO() {
		
	}
	
	/**
	 * Builds an instance separate from the shared one, with playBackInfo taken from the field
	 * initializer.
	 */
	public PlayDTO(int bitrate, int lastPlayTime){
		this.bitrate = bitrate;
		this.lastPlayTime = lastPlayTime;
	}
	
	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static PlayDTO getInstance() {
		if (instance == null) {
			instance = new PlayDTO();
			instance.setPlayBackInfo(new PlayBackInfo());
		}
		return instance;
	}
	
	// 重置属性的操作
	public void reset() {
		// Leaves type, playBackMode, playUrl, playUrls, columnID, beanEPGInfoList and duration as
		// they were, so init methods may set type or playBackMode before calling reset.
		playBackInfo = new PlayBackInfo();
		offset = 0;
		bitrate = 0;
		isPlaying = true;
		lastPlayTime = 0;
		pauseTime = 0;
		enterWay = ENTER_WAY_DEFAULT;
		setShift(false);
	}
	
	/**
	 * 初始化点播准备数据
	 */
	public void initVODPlay(BeanProgramInfoItem mProgramInfoItem) {
		type = TYPE_VOD;
		reset();
		if(mProgramInfoItem != null) {
			if (mProgramInfoItem.getMovieUrl() != null) {
				mProgramInfoItem.getMovieUrl().getDefaultUrl(true, 0);
			}
			playUrls = mProgramInfoItem.getMovieUrl();
			if(playUrls != null){
				// bitrate is 0 at this point because reset has just run.
				playUrl = playUrls.getDefaultUrl(true, bitrate);
			}
			columnID = mProgramInfoItem.getProgramID();
            // Looks up the saved history by program and episode; a non-numeric last position makes
            // Integer.valueOf throw NumberFormatException.
            BeanHistory bean = DTableHistory.getInstance().getBeanById(
                    mProgramInfoItem.getProgramID(), mProgramInfoItem.getEpisodeID());
            if (null != bean) {
	            lastPlayTime = Integer.valueOf(bean.getLastPosition());
            }
		}
	}
	
    /**
     * 初始化点播准备数据 并且初始化 重置
     */
    public void initVODPlayAndReset(BeanProgramInfoItem mProgramInfoItem) {
        Log.e("Play.initVODPlayAndReset", "Param is null.");
        type = TYPE_VOD;
        reset();
        if (mProgramInfoItem != null) {
            if (mProgramInfoItem.getMovieUrl() != null) {
                mProgramInfoItem.getMovieUrl().getDefaultUrl(true, 0);
            }
            playUrls = mProgramInfoItem.getMovieUrl();
            if (playUrls != null) {
                playUrl = playUrls.getDefaultUrl(true, bitrate);
            }
            Log.e("Play.initVODPlayAndReset", "playUrl = " + playUrl);
            columnID = mProgramInfoItem.getProgramID();
        } else {
            Log.e("Play.initVODPlayAndReset", "Param is null.");
        }
    }

	/**
	 * 初始化直播
	 */
	public void initLivePlay(BeanChannelInfoList mBeanChannelInfoList) {
		type = TYPE_LIVE;
		reset();
		// Nothing is reassigned when the channel or its URL is null, so playUrl keeps its previous
		// value.
		if (mBeanChannelInfoList != null && mBeanChannelInfoList.getChannelUrl() != null) {
			mBeanChannelInfoList.getChannelUrl().getDefaultUrl(true, 0);
			playUrls = mBeanChannelInfoList.getChannelUrl();
			if(playUrls != null){
				playUrl = playUrls.getDefaultUrl(true, bitrate);
			}
		}
	}

	/**
	 * 初始化直播的时移
	 */
	public void initTimeShift(BeanChannelInfoList mBeanChannelInfoList) {
	    if (mBeanChannelInfoList != null
	            && mBeanChannelInfoList.getTimeshiftUrl() != null) {
	        if (!AppConfig.isCDNStream()) {
	            playUrls = mBeanChannelInfoList.getTimeshiftUrl();
	            if (playUrls != null && !StringUtil.isEmpty(playUrls.getDefaultUrl(true, bitrate))) {
	                playUrl = playUrls.getDefaultUrl(true, bitrate);
	            } else {
	                playUrls = mBeanChannelInfoList.getChannelUrl();
	                if (playUrls != null){
	                    playUrl = playUrls.getDefaultUrl(true, bitrate);
	                }
	            }
	        }
	    }
	}
	
	/**
	 * 计算时移的地址
	 */
	public void calculateTimeshiftUrlForCDN(int offset) {
	    Log.d("PlayDTO.calculateTimeshiftUrlForCDN", "offset = " + offset);
	    if (!StringUtil.isEmpty(playUrl)) {
	        /**
	         * 先是否有？如果没有则直接添加?offset=
	         * 如果有？判断是否包含offset，如果包含则去掉原有的offset参数后在末尾添加&offset=，如果没有，则在末尾添加&offset=
	         */
	        if (playUrl.indexOf('?') > 0) {
	            // Matches the first "offset" text anywhere in the URL, including the path.
	            if (playUrl.indexOf("offset") > 0) {
	                int index = playUrl.indexOf("offset");
	                int offsetEnd = playUrl.indexOf("&", index + 6);
	                if (offsetEnd > 0) {
	                    // Drops everything from "offset" through the following '&', then appends
	                    // the new value at the end.
	                    playUrl = playUrl.substring(0, index) + playUrl.substring(offsetEnd + 1,playUrl.length()) + "&offset=" + offset ;
	                } else {
	                    // When offset was the last parameter, the '&' before it is removed so the
	                    // appended "&offset=" does not double it.
	                    if (playUrl.substring(0,index).endsWith("&")) {
	                        playUrl = playUrl.substring(0, index - 1) + "&offset=" + offset ;
	                    } else {
	                        playUrl = playUrl.substring(0, index) + "&offset=" + offset ;
	                    }
	                }
	            } else {
	                playUrl = playUrl + "&offset=" + offset ;
	            }
	            
	        } else {
	            playUrl = playUrl + "?offset=" + offset ;
	        }
	        Log.d("PlayDTO.calculateTimeshiftUrlForCDN", "playUrl = " + playUrl);
	    }
    }
	
	/**
	 * 初始化重温
	 */
	public void initLookingBackPlay(BeanEPGInfoList beanEPGInfo, int playBackType,long retainTime,int bitrateParam) {
		type = TYPE_LOOKING_BACK;
		playBackMode = playBackType;
		reset();
		this.bitrate = bitrateParam;
		if (beanEPGInfo!= null) {
			this.beanEPGInfoList = beanEPGInfo;
			setLookingBackDuration();
			playBackInfo.setAbsoluteTime(retainTime);
			playBackInfo.setPlayBackUrls(beanEPGInfo.getPlaybackUrl());
			playUrls = beanEPGInfo.getHistoryUrl();
			String url = playUrls.getDefaultUrl();
			// CDN streams use the history URL with "/playlist.m3u8" removed. Other streams take
			// the URL for this bitrate and retainTime from the playback URLs.
			if (AppConfig.isCDNStream()) {
			    if (url.contains("/playlist.m3u8")) {
			        playUrl = url.replace("/playlist.m3u8", "");
			    } else {
			        playUrl = url;
			    }
			} else {
			    playUrl = beanEPGInfo.getPlaybackUrl().getCurrentUrl(bitrate, retainTime) ; 
                long recordStartTime = DateUtil.getTimeFromPlaybackUrl(playUrl);
                long epgStartTime = DateUtil.getTimeFromDateString(beanEPGInfo.getStartTime(), "yyyyMMddHHmmss");
                long seekOffsetInCurrentUrl;
                // Measures from the later of the recording start and the EPG start, clamped at 0.
                // For example, retainTime 1000, record start 900 and EPG start 800 give 100. If
                // retainTime is before both starts, the result is 0.
                if (recordStartTime > epgStartTime) {
                    seekOffsetInCurrentUrl = retainTime - recordStartTime;
                } else {
                    seekOffsetInCurrentUrl = retainTime - epgStartTime;
                }
                if (seekOffsetInCurrentUrl < 0) {
                    seekOffsetInCurrentUrl = 0L;
                }
                playBackInfo.setSeekOffsetInCurrentUrl(seekOffsetInCurrentUrl);
                // Must run after playBackMode is set; in the new mode it only zeroes offset.
                setLookingBackOffset(playUrl);
			}
		}
	}
	
	/**
	 * 初始化重温
	 */
	public void initLookingBackPlayOld(BeanEPGInfoList beanEPGInfoList) {
		type = TYPE_LOOKING_BACK;
		playBackMode = PLAYBACK_MODE_OLD;
		reset();
		if (beanEPGInfoList!= null) {
			this.beanEPGInfoList = beanEPGInfoList;
			setLookingBackDuration();
			playUrls = beanEPGInfoList.getHistoryUrl();
			if(playUrls != null){
				playUrl = playUrls.getDefaultUrl(true, bitrate);// 播放地址
				setLookingBackOffset(playUrl);
			}
		}
	}
	
	
	public int getPlayBackMode() {
		return playBackMode;
	}

	public PlayBackInfo getPlayBackInfo() {
		return playBackInfo;
	}

	public void setPlayBackInfo(PlayBackInfo playBackInfo) {
		this.playBackInfo = playBackInfo;
	}

	/**
	 * 设置重温的时移
	 */
	public void setLookingBackOffset(String playUrl) {
		if (playBackMode == PlayDTO.PLAYBACK_MOD_NEW) {
		    Log.d("PlayDTO.setLookingBackOffset", "new style");
			offset = 0;
		} else {
			if (!StringUtil.isEmpty(playUrl)) {
				int rv = 0;
				try {
					int  playUrlTimeEnd = playUrl.indexOf(".mp4/playlist.m3u8");
					String playUrlTime = playUrl.substring(playUrlTimeEnd - 14, playUrlTimeEnd);
					// The (int) cast wraps when the difference exceeds about 24.8 days of
					// milliseconds.
					rv = (int) (DateUtil.getDate(beanEPGInfoList.getStartTime(), "yyyyMMddHHmmss").getTime() - DateUtil
							.getDate(playUrlTime, "yyyyMMddHHmmss").getTime());
				} catch (Exception e) {
				}
				offset = rv;
			}
		}
	}

	/**
	 * Reads the saved position only when playback was not entered as a pulled VOD. A null item
	 * throws unless enterWay is ENTER_WAY_PULL_VOD.
	 */
	public void setVodPosition(BeanProgramInfoItem mProgramInfoItem){
        if (enterWay != PlayDTO.ENTER_WAY_PULL_VOD){
            BeanHistory bean = DTableHistory.getInstance().getBeanById(
                    mProgramInfoItem.getProgramID(), mProgramInfoItem.getEpisodeID());
            if (null != bean) {
                lastPlayTime = Integer.valueOf(bean.getLastPosition());
            }
       }
	}
	
	/**
	 * 设置重温的时长
	 */
	public void setLookingBackDuration() {
		int rv = 0;
		try {
			rv = (int) (DateUtil.getDate(beanEPGInfoList.getEndTime(), "yyyyMMddHHmmss").getTime() - DateUtil.getDate(
					beanEPGInfoList.getStartTime(), "yyyyMMddHHmmss").getTime());
		} catch (Exception e) {
		}
		playBackInfo.setPlayBackEpgDuration(rv);
		duration = rv;
	}
	
	
	public String getPlayUrl() {
		return playUrl;
	}
	// 播放地址
	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}
	
	public int getBitrate() {
		return bitrate;
	}

	/**
	 * Re-picks playUrl from playUrls for the new bitrate, replacing any edits made by
	 * calculateTimeshiftUrlForCDN or the CDN looking-back path. With no playUrls it only stores
	 * the number.
	 */
	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
		if (playUrls != null) {
			playUrl = playUrls.getDefaultUrl(true, bitrate);// 播放地址
		}
	}

	public int getLastPlayTime() {
		return lastPlayTime;
	}
	
	public void setLastPlayTime(int lastPlayTime) {
		this.lastPlayTime = lastPlayTime;
	}

	public boolean isDestorySurface() {
		return isDestorySurface;
	}

	public void setDestorySurface(boolean isDestorySurface) {
		this.isDestorySurface = isDestorySurface;
	}

	public String getColumnID() {
		return columnID;
	}

	public void setColumnID(String columnID) {
		this.columnID = columnID;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		if(type != TYPE_LOOKING_BACK){
			offset = 0;
		}
		this.type = type;
	}

	public int getOffset() {
		return offset;
	}

	
	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getPlayingName() {
		return playingName;
	}

	public void setPlayingName(String playingName) {
		this.playingName = playingName;
	}

	public BeanEPGInfoList getBeanEPGInfoList() {
		return beanEPGInfoList;
	}

	/**
	 * Also recomputes the looking-back duration, which setShiftBeanEPGInfoList below does not.
	 */
	public void setBeanEPGInfoList(BeanEPGInfoList beanEPGInfoList) {
		this.beanEPGInfoList = beanEPGInfoList;
		setLookingBackDuration();
	}
	
	public void setShiftBeanEPGInfoList(BeanEPGInfoList beanEPGInfoList) {
		this.beanEPGInfoList = beanEPGInfoList;
	}

	public DPrivateUrl getPlayUrls() {
		return playUrls;
	}

	public void setPlayUrls(DPrivateUrl playUrls) {
		this.playUrls = playUrls;
	}

	/**
	 * This method and the data-manager callbacks below are empty, so parsing and data-load events
	 * leave the state unchanged.
	 */
	@Override
	public void parse(JSONObject mJO) throws JSONException {
	}

	@Override
	public void onDataSaveCompletion(Class<?> dataClass, Object Params) {
	}

	@Override
	public void onDataLoaderError(Class<?> dataClass, String requestMethod, Integer dataType, String errorCode, String errorInfo) {
	}

	@Override
	public void onDataLoaderCannel(Class<?> dataClass, String reuqestMethod) {
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}

	public long getPauseTime() {
		return pauseTime;
	}

	public void setPauseTime(long pauseTime) {
		this.pauseTime = pauseTime;
	}

	public String getAbsoluteTime() {
		return absoluteTime;
	}

	public void setAbsoluteTime(String absoluteTime) {
		this.absoluteTime = absoluteTime;
	}

	public boolean isShift() {
		return isShift;
	}

	public void setShift(boolean isShift) {
		this.isShift = isShift;
	}
}
