/*
 * Holds app-wide build and feature switches as static fields. The final ones are fixed at compile
 * time. The non-final ones, such as VERSION, PLATFORM_TYPE, the VOD flags and the download URLs,
 * are shared writable state that any code in the process can change at runtime. The CDN-versus-ISS
 * stream choice is the only private field and is read and written through its two static
 * accessors.
 */
package com.torsazo.ivideo;

public class AppConfig {
    public static final boolean DEBUG = true;
    public static boolean DUALNETWORK = false;

    public static final int VERSION_DALIAN = 1;
    public static final int VERSION_MASTER = 2;
    public static final int VERSION_CIK = 3;
    public static final int VERSION_DUNHUANG = 4;
    public static final int VERSION_FUJIAN = 5;
    /**
     * Has the same value 2 as VERSION_MASTER, so a comparison against VERSION cannot tell these
     * two apart.
     */
    public static final int VERSION_RUSSIA = 2;
    public static final boolean PLAYER_PAUSE_SHOW_MORE = false;//暂半屏是否显示更多
    
    //========================================================
    public static final boolean PLAYER_PULL_PUSH_SWITCH = true;//播放器拉流切推流开关   ture的时候 才推流
    public static final boolean REDIRECT_302 = false;//302 重定向
    public static final boolean SAERCH_VOICE_SWITCH = false;//语音搜索开关
    public static final String PLATFORM_TYPE_PHONE = "1";//平台标示 ： 手机
    public static final String PLATFORM_TYPE_PAD = "2";//平台标示 ： pad
    /**
     * Starts at 2, which matches VERSION_MASTER and VERSION_RUSSIA; the player screen passes it to
     * ConfigBuilder.builder to pick version-specific settings.
     */
    public static int VERSION = 2;//根据版本标识平台 使用功能
	public static String PLATFORM_TYPE = PLATFORM_TYPE_PHONE;
    public static boolean XMPP_OPEN = false;//xmpp switch init value 
    public static final boolean IS_OPEN_ONLINE_OFFLINE_CHECK = false;//是否开启用户设备的用户账户登录离线启动 如果开启后用户信息有登录信息为自动登录,否则显示登录界面,
	public static  boolean PULL_PUSH_SETTING = true;//是否显示拉流/推流重试设置
	public static  boolean VOD_DOWNLOAD = false;//是否显示下载
	public static  boolean VOD_SHARE = false;//是否显示分享
	public static  boolean VOD_COMMENT = false;//是否显示评论
	public final static boolean VOD_PUSH_SWITCH = true;//vod推流开关
	public static  int VOD_DETAIL_GROUP_SIZE = 20;// vod详情页面的分组大小
	public static String VOD_DETAIL_GROUP_COLUMNIDS = "";// 单集栏目ID
	public static String VOD_HIDE_COLUMNIDS = "";// 隐藏栏目ID
	public static boolean mediaSourceFromISS = false; //ISS状态初始化
    public static final boolean SetVolumeOrBrightness = true;//上下滑动是否改变亮度和音量
    public static final boolean SetFastForwardOrRewind = true;
	public static boolean RANKING_FLAG = false;//排行榜 flag
    /**
     * Defaults to true, meaning CDN; other classes can change it only through setCDNStream.
     */
    private static boolean isCDNStream = true;//cdn流 还是 ISS流
    public static boolean TELEPLAY_REMIND_FLAG = false;//开播提醒
    public static boolean isShandong = false;//山东
    public static String aPhoneDownloadUrl = "";
    public static String aPadDownloadUrl = "";
    
    public static String leTvUrl;

    public static boolean isCDNStream() {
		return isCDNStream;
	}

	public static void setCDNStream(boolean isCDNStream) {
		AppConfig.isCDNStream = isCDNStream;
	}
	public static boolean isTest = false;
	/**
	 * Kept as the String "60", so readers must parse it before using it as a number.
	 */
	public static String livePosterRefresh = "60";
}
