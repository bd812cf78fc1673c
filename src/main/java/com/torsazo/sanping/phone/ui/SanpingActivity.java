/*
 * Routes an incoming request carrying a channel ID and an optional start time either to the main
 * screen or straight into playback. onCreate checks whether the task behind this one belongs to
 * the app named by the package_name resource. If it does not, or if the cached channel list is
 * missing or has no matching channel, it forwards the extras to MainActivity. With a matched
 * channel and no date it starts live play; with a date it asks PortalManager for the EPG, and
 * onDataSaveCompletion picks live, time-shift or playback for the program starting at that time.
 * The matched channel is kept in remindChannel, which the three start methods read.
 */
package com.torsazo.sanping.phone.ui;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.LibAppApplication;
import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.config.ConfigBuilder;
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.PortalManager;
import com.torsazo.ivideo.datacore.beans.BeanChannelInfoList;
import com.torsazo.ivideo.datacore.beans.BeanEPGInfoList;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DChannelInfoList;
import com.torsazo.ivideo.datacore.datastructure.DConfig;
import com.torsazo.ivideo.datacore.datastructure.DEPGInfoList;
import com.torsazo.sanping.phone.AppApplication;
import com.torsazo.sanping.phone.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SanpingActivity extends BaseSlidingMenuActivity implements OnDataManagerListener {
    private static final String TAG = "SanpingActivity";
    private String channelId;
    private String date;
    private String packageName;
    /**
     * Channel from the cached list whose ID equals channelId; set only in onCreate and read by
     * startLive, startTimeShift and startPlayBack, which use it without a null check.
     */
    private BeanChannelInfoList remindChannel = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blank);
        ActivityManager activityManager = (ActivityManager) getSystemService("activity");
        this.packageName = getResources().getString(R.string.package_name);
        // Two entries are requested so that the second one, the task under this activity's own,
        // can be inspected below.
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(2);
        this.channelId = getIntent().getStringExtra("CHANNEL_ID");
        this.date = getIntent().getStringExtra("DATE");
        Log.d(TAG, "channelId = " + this.channelId);
        // Normalised to empty so that the equals call in the channel loop cannot throw when the
        // extra is absent.
        if (this.channelId == null) {
            this.channelId = "";
        }
        // The app counts as already running only when a second task exists and its top activity's
        // package equals the resource value; otherwise everything is handed to MainActivity.
        if (tasksInfo.size() > 1 && tasksInfo.get(1).topActivity.getPackageName().equals(this.packageName)) {
            Log.d(TAG, "Running IVideo");
            this.remindChannel = null;
            List<BeanChannelInfoList> beanChannelInfoLists = DataManager.getInstance().getData(DChannelInfoList.class).getBean();
            if (beanChannelInfoLists == null) {
                Log.d(TAG, "beanChannelInfoLists is null");
                startMain(this.packageName, this.channelId, this.date);
                return;
            }
            // The first channel whose ID equals channelId wins, and later duplicates are ignored.
            for (BeanChannelInfoList channelBean : beanChannelInfoLists) {
                Log.d(TAG, "channelBean.getChannelID() = " + channelBean.getChannelID());
                if (this.channelId.equals(channelBean.getChannelID())) {
                    Log.d(TAG, "Remind Channel matched.");
                    this.remindChannel = channelBean;
                    break;
                }
            }
            if (this.remindChannel == null) {
                Log.d(TAG, "remindChannel is null");
                startMain(this.packageName, this.channelId, this.date);
                return;
            } else if (this.date == null || "".equals(this.date)) {
                startLive();
            } else {
                // The EPG reply arrives later through onDataSaveCompletion or onDataLoaderError,
                // with this activity as listener.
                PortalManager.getInstance().getEPG(this, this.date, this.remindChannel.getChannelID());
            }
        } else {
            Log.d(TAG, "New instance");
            startMain(this.packageName, this.channelId, this.date);
        }
        finish();
    }

    private void startMain(String packageName, String channelId) {
        ComponentName componentName = new ComponentName(packageName, "com.torsazo.sanping.phone.MainActivity");
        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.setAction("android.intent.action.VIEW");
        intent.putExtra("CHANNEL_ID", channelId);
        startActivity(intent);
        finish();
    }

    /**
     * When date is null or empty this delegates to the two-argument version, so MainActivity gets
     * no DATE extra at all; otherwise both extras are sent. Both versions finish this activity
     * after launching.
     */
    private void startMain(String packageName, String channelId, String date) {
        if (date == null || "".equals(date)) {
            startMain(packageName, channelId);
            return;
        }
        ComponentName componentName = new ComponentName(packageName, "com.torsazo.sanping.phone.MainActivity");
        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.setAction("android.intent.action.VIEW");
        intent.putExtra("CHANNEL_ID", channelId);
        intent.putExtra("DATE", date);
        startActivity(intent);
        finish();
    }

    /**
     * Uses the fields captured in onCreate; the error callback relies on it to fall back to the
     * main screen.
     */
    private void startMain() {
        startMain(this.packageName, this.channelId, this.date);
    }

    @Override
    public void onDataSaveCompletion(Class<?> dataClass, Object value) {
        try {
            SimpleDateFormat sim = new SimpleDateFormat("yyyyMMddHHmmss");
            // This parse runs before the null checks below. The EPG request is only made when date
            // is non-empty, and a date that does not fit the pattern ends in the catch block with
            // nothing launched.
            Date dateInfo = sim.parse(this.date);
            DEPGInfoList dEpgInfoList = (DEPGInfoList) value;
            List<BeanEPGInfoList> list = dEpgInfoList.getBean();
            if (list != null && list.size() >= 1 && !"".equals(this.date) && this.date != null) {
                // Only entries whose start time string equals date exactly are considered. For
                // each one, a future start goes live, a start inside the window goes to time
                // shift, and an older one goes to playback only if it has a non-empty history URL;
                // otherwise the scan continues.
                for (int i = 0; i < list.size(); i++) {
                    if (this.date.equals(list.get(i).getStartTime())) {
                        if (dateInfo.getTime() > System.currentTimeMillis()) {
                            startLive();
                            return;
                        } else if (dateInfo.getTime() > DateUtil.getServerTime() - (DataManager.getInstance().getData(DConfig.class).getMaxHour() * 1000)) {
                            startTimeShift(list.get(i));
                            return;
                        } else if (list.get(i).getHistoryUrl() != null && !StringUtil.isEmpty(list.get(i).getHistoryUrl().getDefaultUrl(true, 0))) {
                            startPlayBack(list.get(i));
                            return;
                        }
                    }
                }
                // Reached when no entry matched or no matched entry qualified, and falls back to
                // time shift on the first program. A null or empty list starts nothing.
                startTimeShift(list.get(0));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDataLoaderError(Class<?> dataClass, String action, Integer value, String status, String message) {
        startMain();
    }

    @Override
    public void onDataLoaderCannel(Class<?> dataClass, String action) {
    }

    /**
     * Caches the program and channel in DataManager, then starts playback at the program's start
     * time. The intent action comes from ConfigBuilder rather than the fixed action used by the
     * other two start methods.
     */
    private void startPlayBack(BeanEPGInfoList beanEPGInfoList) {
        DataManager.getInstance().setCacheData(beanEPGInfoList);
        DataManager.getInstance().setCacheData(this.remindChannel);
        PlayDTO.getInstance().initLookingBackPlay(beanEPGInfoList, 1, DateUtil.getTimeFromDateString(beanEPGInfoList.getStartTime(), "yyyyMMddHHmmss"), PlayDTO.getInstance().getBitrate());
        PlayDTO.getInstance().setDestorySurface(true);
        Intent intent = new Intent(ConfigBuilder.builder(AppConfig.VERSION).getLivePlayIntentAction());
        intent.setFlags(268435456);
        intent.putExtra("from", "sanping");
        LibAppApplication.getInstance().startActivity(intent);
    }

    /**
     * Sets up live play and then time shift on the same channel, marks the shift and its absolute
     * start time, and launches the player with the same action as startLive.
     */
    private void startTimeShift(BeanEPGInfoList beanEPGInfoList) {
        PlayDTO.getInstance().initLivePlay(this.remindChannel);
        PlayDTO.getInstance().initTimeShift(this.remindChannel);
        PlayDTO.getInstance().setDestorySurface(true);
        DataManager.getInstance().setCacheData(beanEPGInfoList);
        DataManager.getInstance().setCacheData(this.remindChannel);
        PlayDTO.getInstance().setEnterWay(8);
        PlayDTO.getInstance().setShift(true);
        PlayDTO.getInstance().setAbsoluteTime(beanEPGInfoList.getStartTime());
        Intent intent = new Intent("com.torsazo.sanping.phone.LIVEPLAYERSD");
        intent.putExtra("from", "sanping");
        intent.setFlags(268435456);
        AppApplication.getInstance().startActivity(intent);
    }

    private void startLive() {
        DataManager.getInstance().setCacheData(this.remindChannel);
        PlayDTO.getInstance().initLivePlay(this.remindChannel);
        Intent intent = new Intent("com.torsazo.sanping.phone.LIVEPLAYERSD");
        intent.putExtra("from", "sanping");
        intent.setFlags(268435456);
        AppApplication.getInstance().startActivity(intent);
    }
}
