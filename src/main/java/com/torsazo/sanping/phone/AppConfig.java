/*
 * Constant switches and skin package names that AppApplication passes to SkinManager, plus mutable
 * static defaults for VOD grouping and hidden column IDs.
 */
package com.torsazo.sanping.phone;

public class AppConfig {
	//测试or正式
	public static final boolean SWITCH_DEBUG  = true;
    public static final boolean SWITCH_AUTO_WIFI = false;


	//皮肤
	public static final String SKIN_FENTA = "com.torsazo.sanping.phone.skin.fenta";
	public static final String SKIN_SPRITE = "com.torsazo.sanping.phone.skin.sprite";
	public static final String SKIN_COKE = "com.torsazo.sanping.phone";

	//点播更多设置
	public static int VOD_DETAIL_GROUP_SIZE=20;
	//栏目折叠
	public static String VOD_DETAIL_GROUP_COLUMNIDS = "";
	//隐藏栏目
	public static String VOD_HIDE_COLUMNIDS = "";

	public static boolean Grobal_PULL = false;
}
