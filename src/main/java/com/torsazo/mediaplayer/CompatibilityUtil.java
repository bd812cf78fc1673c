/*
 * Chooses, per playback category, which player type this device should use, and reports the player
 * types that worked to a server once every category has one. initPlayerInfo sets the
 * hardware-decode preference once from a device blocklist and may zero the time-shift default.
 * getCompatibilityPlayers builds the category-to-player map from a stored config string, a
 * built-in table or the SDK level. uploadCompatibilityInfo records per-category results in
 * PreferencesService, spreads one result across related categories, and sends a JSON report
 * through DataManager when live, time-shift, playback and VOD are all filled. Call initPlayerInfo
 * before getCompatibilityPlayers so the time-shift default is already adjusted.
 */
package com.torsazo.mediaplayer;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.Log;

import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DUploadDeviceSupportInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class CompatibilityUtil {
    /**
     * Key for the stored compatibility config string; once it is non-empty,
     * getCompatibilityPlayers uses the defaults and uploadCompatibilityInfo returns early.
     */
    public static final String COMP_INFO = "Compatibility_INFO";
    private static final String COMP_LIVE = "Compatibility_live";
    private static final String COMP_TIMESHIFT = "Compatibility_shift";
    private static final String COMP_PLAYBACK = "Compatibility_playback";
    private static final String COMP_VOD = "Compatibility_vod";
    protected static final String COMP_LOCAL = "Compatibility_local";
    public static final String COMP_NOTICE_SHOW = "Compatibility_NOTICE_SHOW";
    public static final String COMP_SAVED_SERVION = "Compatibility_SAVED_SERVION";
    /**
     * Default player types per category; they are not final, because initPlayerInfo may set the
     * time-shift default to 0.
     */
    private static int DEFAULT_PLAYER_LIVE = 1;
    private static int DEFAULT_PLAYER_SHIFT = 1;
    private static int DEFAULT_PLAYER_PLAYBACK = 1;
    private static int DEFAULT_PLAYER_VOD = 1;
    private static int DEFAULT_PLAYER_LOCAL = 1;
    private static final String TAG = "CompatibilityUtil";
    // 格式："设备标识:配置信息"
    private static final String[] savedDevice = {
            "",
    };

    /**
     * 不支持硬解码列表。
     */
    public static final String[] USE_SOFTDECODE_DEVIDS = { "Huawei_H30-C00", };

    /**
     * The blocklist check runs on every call, but the decode preference is written only while the
     * marker key is empty, so later calls never overwrite it.
     */
    public static void initPlayerInfo() {
        // 解码器检测逻辑：
        // 首次使用：如有注册黑名单，则使用软解，否则使用硬解；
        boolean bUseHardwareDecode = true;
        if (USE_SOFTDECODE_DEVIDS != null) {
            // Built as BRAND_MODEL, for example brand Huawei and model H30-C00 give
            // Huawei_H30-C00, which matches the blocklist entry case-insensitively.
            String deviceString = Build.BRAND + "_" + Build.MODEL;
            for (int i = 0; i < USE_SOFTDECODE_DEVIDS.length; i++) {
                String strDevid = USE_SOFTDECODE_DEVIDS[i];
                if (strDevid != null && deviceString.equalsIgnoreCase(strDevid)) {
                    bUseHardwareDecode = false;
                    break;
                }
            }
        }
        if (StringUtil.isEmpty(PreferencesService.getString("player.decode.hard.init.20150205"))) {
            PreferencesService.putBoolean("player.decode.hard", bUseHardwareDecode);
            PreferencesService.putString("player.decode.hard.init.20150205", "SAVED");
        }

        // This is not guarded by the marker, so the in-memory time-shift default is set to 0 on
        // every call when the stream is not CDN.
        if (!AppConfig.isCDNStream()) {
            DEFAULT_PLAYER_SHIFT = 0;
        }
    }

    /**
     * Returns a new map from category code (1 live, 2 VOD, 3 playback, with keys 4 and 5 taken
     * from the shift and local defaults) to a player type.
     */
    public static HashMap<Integer, Integer> getCompatibilityPlayers() {
        HashMap<Integer, Integer> players = new HashMap<Integer, Integer>();
        String configInfo = PreferencesService.getString(COMP_INFO);

        Log.d(TAG, "Server configInfo = " + configInfo);

        // With no stored config, the built-in entry keyed by BRAND_MODEL_SDK is looked up and
        // stored even when empty, so the lookup repeats on later calls while the result stays
        // empty.
        if (StringUtil.isEmpty(configInfo)) {
            String deviceString = Build.BRAND + "_" + Build.MODEL + "_" + Build.VERSION.SDK_INT;

            configInfo = getSavedConfig(deviceString);

            PreferencesService.putString(COMP_INFO, configInfo);
        }

        Log.d(TAG, "Local configInfo = " + configInfo);

        // 已有兼容性配置时使用默认播放器
        if (!StringUtil.isEmpty(configInfo)) {
            players.put(1, DEFAULT_PLAYER_LIVE);
            players.put(4, DEFAULT_PLAYER_SHIFT);
            players.put(3, DEFAULT_PLAYER_PLAYBACK);
            players.put(2, DEFAULT_PLAYER_VOD);
            players.put(5, DEFAULT_PLAYER_LOCAL);

        } else {
            // 按SDK版本来区分优先使用的播放器，14<=SDK<=22使用默认播放器
            if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT <= 22) {
                players.put(1, DEFAULT_PLAYER_LIVE);
                players.put(4, DEFAULT_PLAYER_SHIFT);
                players.put(3, DEFAULT_PLAYER_PLAYBACK);
                players.put(2, DEFAULT_PLAYER_VOD);
                players.put(5, DEFAULT_PLAYER_LOCAL);
            } else {
                players.put(1, 0);
                players.put(4, 0);
                players.put(3, 0);
                players.put(2, 0);
                players.put(5, 0);
            }
        }

        return players;
    }

    /**
     * Parses element nIndex as an int and returns nDefaultValue for a null or too-short array or
     * for any exception; for example {"1","x"} with index 1 and default 0 gives 0.
     */
    protected static Integer getIntegerFromAtringArray(String[] nPlayerTypes, int nIndex, int nDefaultValue) {
        Integer nPlayerType = nDefaultValue;
        if (nPlayerTypes != null && nPlayerTypes.length >= nIndex) {
            try {
                nPlayerType = Integer.parseInt(nPlayerTypes[nIndex]);
            }
            catch (Exception e) {
                // 数据异常时使用默认数据
                nPlayerType = nDefaultValue;
            }
        }
        return nPlayerType;
    }

    /**
     * Returns the second colon-separated part of the first entry whose first part equals
     * deviceString exactly, matching case-sensitively, and returns an empty string when no entry
     * matches.
     */
    public static String getSavedConfig(String deviceString) {
        for (String device : savedDevice) {
            if (deviceString.equals(device.split(":")[0])) {
                return device.split(":")[1];
            }
        }
        return "";
    }

    /** 设备兼容性信息 */
    public static final int COMP_MSG_SAVE = 6012;

    /**
     * Acts only while no config is stored, and copies one category's result into related
     * categories so the report can complete sooner.
     */
    public static void uploadCompatibilityInfo(int nCategoryCode, int nPlayerType) {
        Log.d(TAG, "uploadCompatibilityInfo, videoType = " + nCategoryCode + ", playerType = " + nPlayerType);

        String configInfo = PreferencesService.getString(COMP_INFO);

        if (!StringUtil.isEmpty(configInfo)) {
            Log.d(TAG, "uploadCompatibilityInfo return.");
            return;
        }

        // Category 1 splits on the shared PlayDTO shift flag: without shift it counts as live, and
        // with shift it writes only the time-shift key.
        if (1 == nCategoryCode && !PlayDTO.getInstance().isShift()) {// 直播
            PreferencesService.putString(COMP_LIVE, String.valueOf(nPlayerType));

            // A live result of 0 fills live, time-shift, playback and VOD in one call, so the
            // report is sent at once; with 1, time-shift stays empty until a time-shift result is
            // stored.
            if (nPlayerType == 1) {
                PreferencesService.putString(COMP_PLAYBACK, String.valueOf(nPlayerType));
                PreferencesService.putString(COMP_VOD, String.valueOf(nPlayerType));
            } else {
                PreferencesService.putString(COMP_TIMESHIFT, String.valueOf(nPlayerType));
                PreferencesService.putString(COMP_PLAYBACK, String.valueOf(nPlayerType));
                PreferencesService.putString(COMP_VOD, String.valueOf(nPlayerType));
            }
        } else if (nCategoryCode == 1 && PlayDTO.getInstance().isShift()) {// 时移
            PreferencesService.putString(COMP_TIMESHIFT, String.valueOf(nPlayerType));
        } else if (3 == nCategoryCode) {// 回看
            PreferencesService.putString(COMP_PLAYBACK, String.valueOf(nPlayerType));

            if (nPlayerType == 1) {
                PreferencesService.putString(COMP_LIVE, String.valueOf(nPlayerType));
                PreferencesService.putString(COMP_VOD, String.valueOf(nPlayerType));
            } else {
                PreferencesService.putString(COMP_TIMESHIFT, String.valueOf(nPlayerType));
                PreferencesService.putString(COMP_LIVE, String.valueOf(nPlayerType));
                PreferencesService.putString(COMP_VOD, String.valueOf(nPlayerType));
            }
        } else if (2 == nCategoryCode) {// 点播
            PreferencesService.putString(COMP_VOD, String.valueOf(nPlayerType));

            if (nPlayerType == 1) {
                PreferencesService.putString(COMP_PLAYBACK, String.valueOf(nPlayerType));
                PreferencesService.putString(COMP_LIVE, String.valueOf(nPlayerType));
            } else {
                PreferencesService.putString(COMP_TIMESHIFT, String.valueOf(nPlayerType));
                PreferencesService.putString(COMP_PLAYBACK, String.valueOf(nPlayerType));
                PreferencesService.putString(COMP_LIVE, String.valueOf(nPlayerType));
            }
        }

        // 回看，直播，时移，点播都要都保存成功才发请求
        String live = PreferencesService.getString(COMP_LIVE);
        String shift = PreferencesService.getString(COMP_TIMESHIFT);
        String playback = PreferencesService.getString(COMP_PLAYBACK);
        String vod = PreferencesService.getString(COMP_VOD);

        // The report is sent whenever this point is reached with all four keys non-empty,
        // including calls with a category code that matched no branch above.
        if (!(StringUtil.isEmpty(live) || StringUtil.isEmpty(shift)
                || StringUtil.isEmpty(playback) || StringUtil.isEmpty(vod))) {

            Log.d(TAG, "uploadCompatibilityInfo, do upload.");

            // {"mode":"Lenovo K900","terminalVersion":"8","sdkVersion":"16","manufacturer":"Lenovo"
            // ,"live":"1","timeshift":"1","playback":"0","vod":"1","media":"0","otherInfo":""}
            org.json.JSONObject obj = new JSONObject();
            try {
                obj.put("mode", Build.MODEL);
                // terminalVersion is read from a stored preference and may be empty; media is
                // always "0" and otherInfo is always empty.
                obj.put("terminalVersion", PreferencesService.getString(COMP_SAVED_SERVION));
                obj.put("sdkVersion", Build.VERSION.SDK_INT + "");
                obj.put("manufacturer", Build.BRAND);
                obj.put("live", live);
                obj.put("timeshift", shift);
                obj.put("playback", playback);
                obj.put("vod", vod);
                obj.put("media", "0");
                obj.put("otherInfo", "");

                // DataManager receives the JSON under the method name uploadDeviceSupportInfo,
                // with DUploadDeviceSupportInfo as the result class and dataListener as the
                // callback.
                DataManager.getInstance().setData(dataListener, "uploadDeviceSupportInfo", DUploadDeviceSupportInfo.class, obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "uploadCompatibilityInfo, do nothing.");
        }
    }

    /**
     * Every callback body is empty, so success, error and cancellation of the upload leave the
     * stored preferences unchanged.
     */
    private static OnDataManagerListener dataListener = new OnDataManagerListener() {

        @Override
        public void onDataSaveCompletion(Class<?> cls, Object obj) {
        }

        @Override
        public void onDataLoaderError(Class<?> cls, String method, Integer what, String status, String msg) {
        }

        @Override
        public void onDataLoaderCannel(Class<?> cls, String method) {

        }
    };

}
