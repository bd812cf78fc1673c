/*
 * Settings screen that reads stored preferences to fill its rows, lets the user change city, skin,
 * cloud sync, push sharing and hardware decoding, and checks for an app update. onCreate calls
 * initView first, because every later step dereferences the view fields it fills. setSkin then
 * paints all colours, drawables and toggle states from SkinManager and the stored preferences. The
 * activity registers with SkinManager so that any skin change calls setSkin again, and it
 * unregisters in onDestroy. The skinFlag field, cleared by showProgress for two seconds, is shared
 * by the three skin handlers so that a second switch is ignored while one is in progress.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.ConnectionUtils;
import com.torsazo.ivideo.commom.AndroidSystem;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanHistory;
import com.torsazo.ivideo.datacore.beans.BeanLiveFavorite;
import com.torsazo.ivideo.datacore.beans.BeanReminds;
import com.torsazo.ivideo.datacore.beans.BeanVodFavorite;
import com.torsazo.ivideo.datacore.callback.OnSkinChangeListener;
import com.torsazo.ivideo.datacore.datastructure.DLocation;
import com.torsazo.ivideo.datacore.datastructure.DTableHistory;
import com.torsazo.ivideo.datacore.datastructure.DTableLiveFavorite;
import com.torsazo.ivideo.datacore.datastructure.DTableRemind;
import com.torsazo.ivideo.datacore.datastructure.DTableVodFavorite;
import com.torsazo.ivideo.datacore.datastructure.DUpdateInfo;
import com.torsazo.ivideo.notification.NotificationType;
import com.torsazo.ivideo.notification.NotifyItem;
import com.torsazo.ivideo.notification.NotifyQueue;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.sanping.phone.AppApplication;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.asmack.XMPPIQReceiverService;
import com.torsazo.sanping.phone.ui.ActivityTaskManager;
import com.torsazo.sanping.phone.widget.CustomAlertDialog;
import com.torsazo.sanping.phone.widget.SelectCity;

import java.io.File;
import java.util.List;

import org.jivesoftware.smack.util.PresenceUserManager;

/**
 * 系统设置页面
 * 
 */
public class SysConfigActivity extends Activity implements SelectCity.onCitySelectListener, 
    OnSkinChangeListener, DialogPullSetting.OnChangeSettingListener
{
    // back按钮
    private ImageButton mBtnBack;

    // 城市
    private TextView mTvLocation;

    /**
     * Holds the activity itself so that the anonymous dialog listener in onCitySelect can stop the
     * service through it.
     */
    private Context mContext;

    // 云同步
    private ImageView mChkSysCloudSync;
    private ImageView mXmppPushChk;

    private ImageView mHardwareDecodeChk;

    // 皮肤
    private ImageView mIvCoke;
    private ImageView mIvFenta;
    private ImageView mIvSprite;

    /**
     * False only while the theme progress dialog is showing. All three skin click handlers require
     * it to be true, so clicks within 2000 ms of a switch are ignored.
     */
    private boolean skinFlag = true;

    /**
     * Created lazily on the first showProgress call and reused by every later skin switch.
     */
    private ProgressDialog mpDialog;

    // 系统升级
    private TextView mTvSystemUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Called straight after super.onCreate so that the slide animation applies to this
        // activity's entry.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
        setContentView(R.layout.sysconfig);
        
        mContext = this;
        // Must run before any setText or setSkin call below, since those use the fields it assigns
        // and would throw NullPointerException on null views.
        initView();

        String strCity = PreferencesService.getString("current.location.name");
        mTvLocation.setText(strCity);
        String strPullSetting = PreferencesService.getString("xmpp.receive");
        // A missing or empty "xmpp.receive" value is replaced by the prompt string and saved back,
        // so later reads in OnChangeSetting find it non-empty.
        if(strPullSetting==null || strPullSetting.isEmpty())
        {
            strPullSetting  = getString(R.string.pull_setting_prompt);
            PreferencesService.putString("xmpp.receive", strPullSetting);
        }
        mPullSetting.setText(strPullSetting);
        // Besides colours, this sets the three toggle images from their boolean preferences and
        // highlights the current theme thumbnail.
        setSkin();        
        // Paired with the unregister call in onDestroy; while registered, every skin change
        // repaints this screen through onSkinChanged.
        SkinManager.getManager().registerListener(this);
        initHideView();
    }

    private void initHideView()
    {
        // The push/pull settings row is shown or removed from layout purely by this build-time
        // flag.
        if(AppConfig.PULL_PUSH_SETTING)
        {
            findViewById(R.id.pull_push_setting_ll).setVisibility(View.VISIBLE);
        }
        else
        {
            findViewById(R.id.pull_push_setting_ll).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy()
    {
        SkinManager.getManager().unregisterListener(this);
        super.onDestroy();
    }

    /**
     * These labels are only looked up in initView and recoloured in setSkin; none of them holds
     * state.
     */
    private TextView mTvTitle;
    private ImageView mIvTitleIcon;
    private TextView mTvTitleLocation;
    private TextView mTvTitleTheme;
    private TextView mTvTitleSync;
    private TextView mTvAutoSync;
    private TextView mTvTitleSystemUpdate;

    private TextView mPushTitle;
    private TextView mPullSetTitle;
    /**
     * Shows the current "xmpp.receive" text; it is refreshed in onCreate and in OnChangeSetting.
     */
    private TextView mPullSetting;

    /**
     * Binds every view field from the sysconfig layout. Each id must exist there, or setSkin fails
     * on a null field.
     */
    private void initView()
    {
        mBtnBack = (ImageButton) findViewById(R.id.btnBack);

        mIvTitleIcon = (ImageView) findViewById(R.id.ivTitleIcon);
        mTvTitle = (TextView) findViewById(R.id.tvTitle);

        mTvTitleLocation = (TextView) findViewById(R.id.tvTitleLocation);
        mTvLocation = (TextView) findViewById(R.id.tvLocation);

        mTvTitleTheme = (TextView) findViewById(R.id.tvTitleTheme);
        mIvCoke = (ImageView) findViewById(R.id.ivCoke);
        mIvFenta = (ImageView) findViewById(R.id.ivFenta);
        mIvSprite = (ImageView) findViewById(R.id.ivSprite);

        mTvTitleSync = (TextView) findViewById(R.id.tvTitleSync);
        mTvAutoSync = (TextView) findViewById(R.id.tvAutoSync);
        mChkSysCloudSync = (ImageView) findViewById(R.id.chkSysCloudSync);
        mXmppPushChk = (ImageView) findViewById(R.id.chkPush);
        mHardwareDecodeChk = (ImageView) findViewById(R.id.chkHardwareDecode);

        mTvTitleSystemUpdate = (TextView) findViewById(R.id.tvTitleSystemUpdate);
        mTvSystemUpdate = (TextView) findViewById(R.id.tvSystemUpdate);
        mPushTitle = (TextView) findViewById(R.id.tvPushTitle);
        mPullSetTitle = (TextView) findViewById(R.id.tvPullSettingTitle);
        mPullSetting = (TextView) findViewById(R.id.tvPullSeting);
    }

    @Override
    public void onCitySelect(final String name, final String code)
    {
        // An empty city name is ignored completely, with no dialog and no change.
        if (!name.equals(""))
        {
            // The confirmation dialog is built for every non-empty name, but it is shown further
            // down only when the city actually changes.
            final CustomAlertDialog dialog = new CustomAlertDialog(this, R.style.mydialog,
                    getString(R.string.MSG_SYS_008));
            dialog.setOnClickListener(new CustomAlertDialog.CustomAlertDialogListener()
            {
                @Override
                public void onOkClick()
                {
                    mTvLocation.setText(name);
                    // Name and code are saved together so the two preferences stay consistent for
                    // the next launch.
                    PreferencesService.putString("current.location.name", name);
                    PreferencesService.putString("current.location.code", code);
                    // The receiver service is stopped before the connection is dropped. The
                    // disconnect runs on a worker thread, and any exception it throws is
                    // discarded, so activity closing goes ahead regardless.
                    mContext.stopService(new Intent(mContext, XMPPIQReceiverService.class));
                    new Thread(new Runnable()
                    {
                        @Override
                        public void run() {
                        	try {
								ConnectionUtils.getConnection().disconnect();
								PresenceUserManager.getInstance().resetList();
							} catch (Exception e) {
							}
                        }
                    }).start();
                    // Closes every activity tracked by the task manager, then this one, so the app
                    // restarts its screens with the new city.
                    ActivityTaskManager.getInstance().closeAllActivity();
                    SysConfigActivity.this.finish();
                }

                @Override
                public void onCancelClick()
                {
                    dialog.dismiss();
                }
            });
            // 切换城市，提示
            if (!PreferencesService.getString("current.location.name").equals(name))
            {
                // Reached only when the stored name differs from the chosen one. Picking the city
                // already saved changes nothing.
                dialog.show();
            }
        }

    }

    @Override
    public void onCityCancle()
    {
    }

    /**
     * Reports an update when the server data's flag equals "1", or else when the installed
     * versionCode is lower than the server's. For example, installed 12 with server "13" gives
     * true, and installed 13 with server "13" gives false. Missing update data yields false.
     */
    @SuppressWarnings("deprecation")
    private boolean isUpdateApp()
    {
        boolean hasUpdate = false;
        if (DataManager.getInstance().getData(DUpdateInfo.class) != null
                && DataManager.getInstance().getData(DUpdateInfo.class).getBean() != null)
        {
            // A flag of "1" forces an update whatever the version numbers are.
            if ("1".equals(DataManager.getInstance().getData(DUpdateInfo.class).getBean()
                    .getFlag()))
                hasUpdate = true;
            else
            {
                PackageInfo pi = AppApplication.getInstance().packageInfo;
                // Without package info, no comparison is possible and the result stays false.
                if (pi == null)
                {
                    hasUpdate = false;
                }
                else
                {
                    DUpdateInfo tmp = DataManager.getInstance().getData(DUpdateInfo.class);
                    int versionCode = Integer.valueOf(tmp.getBean().getVersionCode());
                    if (pi.versionCode < versionCode)
                    {
                        hasUpdate = true;
                    }
                }
            }
        }
        return hasUpdate;
    }

    /**
     * 返回按钮
     * 
     * @param view
     */
    public void onBtnBackClick(View view)
    {
        finish();
    }

    /**
     * 选择城市dialog
     * 
     * @param view
     */
    @SuppressWarnings("deprecation")
    public void onTvLocation(View view)
    {
        // The city picker needs location data already loaded into DataManager; otherwise only a
        // connection-error toast appears.
        if (DataManager.getInstance().getData(DLocation.class) != null)
        {
            DisplayMetrics outMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            // Passes the screen width in pixels so that SelectCity can size itself. This activity
            // is the selection listener.
            SelectCity dlg = new SelectCity(this, R.style.mydialog, outMetrics.widthPixels, this);
            dlg.show();
        }
        else
        {
            SanpingToast.show(getString(R.string.msg_connect_to_server_error));
        }
    }

    /**
     * 推送服务设置
     * 
     * @param view
     */
    public void onReceivingSetting(View view)
    {
        DialogPullSetting dlg = new DialogPullSetting(this, R.style.dialogCustom);
        // The dialog reports back through OnChangeSetting, which refreshes the displayed text.
        dlg.setListener(this);
        dlg.show();
    }

    /**
     * Switches to the app's own package as the skin. Unlike the other two handlers, it does no
     * install check, because this package is always present. Nothing happens when it is already
     * current or while skinFlag is false.
     */
    public void onIvCokeClick(View view)
    {
        if (!SkinManager.getManager().getContext().getPackageName()
                .equals("com.torsazo.sanping.phone")
                && skinFlag)
        {
            showProgress();
            Intent intent = new Intent("com.torsazo.sanping.REMOTE");
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // application context, not from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PreferencesService.putBoolean("isFinishRemote", true);
            AppApplication.getInstance().startActivity(intent);
            SkinManager.getManager().setSkinPackage(AppApplication.getInstance(),
                    "com.torsazo.sanping.phone");
            setCurrentTheme();
            System.gc();
        }
    }

    /**
     * If this skin is not current and is installed, it is applied and the theme highlight updated.
     * If it is missing, a dialog offers to install it from the bundled assets.
     */
    public void onIvFentaClick(View view)
    {
        if (!SkinManager.getManager().getContext().getPackageName()
                .equals("com.torsazo.sanping.phone.skin.fenta")
                && skinFlag)
        {
            if (SkinManager.getManager().checkSkinExist("com.torsazo.sanping.phone.skin.fenta"))
            {
                showProgress();
                SkinManager.getManager().setSkinPackage(AppApplication.getInstance(),
                        "com.torsazo.sanping.phone.skin.fenta");
                setCurrentTheme();
                Intent intent = new Intent("com.torsazo.sanping.REMOTE");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PreferencesService.putBoolean("isFinishRemote", true);
                AppApplication.getInstance().startActivity(intent);
                System.gc();
            }
            else
            {
                final CustomAlertDialog alertDialog = new CustomAlertDialog(this,
                        R.style.mydialog, getString(R.string.MSG_INSTALL_SKIN));
                alertDialog.setOnClickListener(new CustomAlertDialog.CustomAlertDialogListener()
                {

                    @Override
                    public void onOkClick()
                    {

                        // installPkg also closes all activities, so the dialog dismissal after it
                        // only matters if this activity is still alive.
                        installPkg("com.torsazo.sanping.skin.fenta.apk");
                        alertDialog.dismiss();
                    }

                    @Override
                    public void onCancelClick()
                    {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();

            }

        }

    }

    /**
     * Same flow as onIvFentaClick, applied to the sprite skin package and its asset file.
     */
    public void onIvSpriteClick(View view)
    {
        if (!SkinManager.getManager().getContext().getPackageName()
                .equals("com.torsazo.sanping.phone.skin.sprite")
                && skinFlag)
        {
            if (SkinManager.getManager().checkSkinExist("com.torsazo.sanping.phone.skin.sprite"))
            {
                showProgress();
                SkinManager.getManager().setSkinPackage(AppApplication.getInstance(),
                        "com.torsazo.sanping.phone.skin.sprite");
                setCurrentTheme();
                Intent intent = new Intent("com.torsazo.sanping.REMOTE");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PreferencesService.putBoolean("isFinishRemote", true);
                AppApplication.getInstance().startActivity(intent);
                System.gc();
            }
            else
            {
                final CustomAlertDialog alertDialog = new CustomAlertDialog(this,
                        R.style.mydialog, getString(R.string.MSG_INSTALL_SKIN));
                alertDialog.setOnClickListener(new CustomAlertDialog.CustomAlertDialogListener()
                {

                    @Override
                    public void onOkClick()
                    {

                        installPkg("com.torsazo.sanping.skin.sprite.apk");
                        alertDialog.dismiss();
                    }

                    @Override
                    public void onCancelClick()
                    {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        }
    }

    /**
     * 云同步开关
     * 
     * @param view
     */
    public void onChkSysCloudSync(View view)
    {

        // Flips the "cloud.sync" preference and the toggle image. Only switching on triggers the
        // four sync passes; switching off stops nothing already started.
        if (!PreferencesService.getBoolean("cloud.sync"))
        {
            PreferencesService.putBoolean("cloud.sync", true);
            mChkSysCloudSync.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(
                    R.drawable.pc_button_nosingle_yes));
            syncHistory();
            syncRemind();
            syncVodFav();
            syncLiveFav();

        }
        else
        {
            mChkSysCloudSync.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(
                    R.drawable.pc_button_nosingle));
            PreferencesService.putBoolean("cloud.sync", false);
        }
        
    }

    /**
     * Reads all history rows and re-inserts each on its own new thread, so a list of 50 rows
     * starts 50 threads. A null or empty list does nothing.
     */
    public void syncHistory()
    {
        final List<BeanHistory> bean = DTableHistory.getInstance().getBean();
        if (bean != null && bean.size() > 0)
        {
            for (final BeanHistory bh : bean)
            {
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        DTableHistory.getInstance().insert(bh);
                    }
                }).start();
            }

        }
    }

    /**
     * Same per-row threading as syncHistory, applied to the reminder table.
     */
    public void syncRemind()
    {
        final List<BeanReminds> bean = DTableRemind.getInstance().getBean();
        if (bean != null && bean.size() > 0)
        {
            for (final BeanReminds br : bean)
            {
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        DTableRemind.getInstance().insert(br);
                    }
                }).start();
            }
        }

    }

    /**
     * Same per-row threading as syncHistory, applied to the on-demand favourites table.
     */
    public void syncVodFav()
    {
        final List<BeanVodFavorite> bean = DTableVodFavorite.getInstance().getBean();
        if (bean != null && bean.size() > 0)
        {
            for (final BeanVodFavorite op : bean)
            {
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        DTableVodFavorite.getInstance().insert(op);
                    }
                }).start();
            }
        }

    }

    /**
     * Same per-row threading as syncHistory, applied to the live favourites table.
     */
    public void syncLiveFav()
    {
        final List<BeanLiveFavorite> bean = DTableLiveFavorite.getInstance().getBean();
        if (bean != null && bean.size() > 0)
        {
            for (final BeanLiveFavorite op : bean)
            {
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        DTableLiveFavorite.getInstance().insert(op);
                    }
                }).start();
            }
        }

    }

    /**
     * 推送共享开关
     * 
     * @param view
     */
    public void onChkPushState(View view)
    {
        PreferencesService.putString("player.decode.hard.init.20150205", "SAVED");
        // Flips the "xmpp.share" preference, which is false when unset, and sets the matching
        // toggle image.
        if (!PreferencesService.getBoolean("xmpp.share"))
        {
            PreferencesService.putBoolean("xmpp.share", true);
            mXmppPushChk.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(
                    R.drawable.pc_button_nosingle_yes));
        }
        else
        {
            mXmppPushChk.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(
                    R.drawable.pc_button_nosingle));
            PreferencesService.putBoolean("xmpp.share", false);
        }
        
    }

    /**
     * 开启硬件解码
     * 
     * @param view
     */
    public void onCheckHardwareDecodeState(View view)
    {
        // Flips the "player.decode.hard" preference and sets the matching toggle image.
        if (!PreferencesService.getBoolean("player.decode.hard"))
        {
            PreferencesService.putBoolean("player.decode.hard", true);
            mHardwareDecodeChk.setBackgroundDrawable(SkinManager.getManager()
                    .getImageDrawable(R.drawable.pc_button_nosingle_yes));
        }
        else
        {
            mHardwareDecodeChk.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(
                    R.drawable.pc_button_nosingle));
            PreferencesService.putBoolean("player.decode.hard", false);
        }
        
    }

    public void onTvSystemUpdateClick(View view)
    {
        // isUpdateApp decides between starting the update flow and a toast saying the version is
        // already current.
        if (isUpdateApp())
        {
            updateApp();
        }
        else
        {
            SanpingToast.show(getString(R.string.msg_latest_system_version));
        }
    }

    private void updateApp()
    {
        // Builds an UPDATE notification and queues it, then broadcasts so a receiver can post it,
        // then opens the update dialog activity by its action name.
        NotifyItem item = new NotifyItem();
        item.setType(NotificationType.UPDATE);
        item.setNoticeId(0xFFFFF0);
        item.setIcon(R.drawable.ic_update);
        item.setTickerText("软件更新");
        item.setContentTitle("'爱互动'软件更新");
        item.setContentText("发现新版本，请点击更新！");
        NotifyQueue.getInstance().addNotify(item);
        // The item is queued before this broadcast, so a receiver handling it can already find the
        // item in NotifyQueue.
        sendBroadcast(new Intent("torsazo.broadcast.notify"));
        Intent intent = new Intent("com.torsazo.ivideo.dialog.DialogUpdate");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Every colour and drawable comes from SkinManager rather than local resources, which is why
     * this same method serves both first display and every later skin change.
     */
    private void setSkin()
    {
        ((LinearLayout) findViewById(R.id.ll)).setBackgroundColor(SkinManager.getManager()
                .getColor(R.color.bgcolor_1));

        // 标题上侧
        ((LinearLayout) findViewById(R.id.llTitle)).setBackgroundDrawable(SkinManager.getManager()
                .getImageDrawable(R.drawable.commen_head_titlebg));
        // back按钮
        mBtnBack.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(
                R.drawable.commen_button_back));

        // btnBack左侧 icon 文字
        mTvTitle.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_2));
        mIvTitleIcon.setImageDrawable(SkinManager.getManager().getImageDrawable(
                R.drawable.pc_icon_setup_1));
        // 城市选择
        mTvTitleLocation.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
        mTvLocation.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_4));

        // 主题选择
        mTvTitleTheme.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
        mIvCoke.setImageDrawable(SkinManager.getManager().getImageDrawable(
                R.drawable.pc_pic_settings_theme_coke));
        mIvFenta.setImageDrawable(SkinManager.getManager().getImageDrawable(
                R.drawable.pc_pic_settings_theme_fenta));
        mIvSprite.setImageDrawable(SkinManager.getManager().getImageDrawable(
                R.drawable.pc_pic_settings_theme_sprite));

        // 云同步
        mTvTitleSync.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
        // Toggle images are rebuilt from the stored booleans, because the drawables themselves
        // change with the skin.
        if (PreferencesService.getBoolean("cloud.sync"))
        {
            mChkSysCloudSync.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(
                    R.drawable.pc_button_nosingle_yes));
        }
        else
        {
            mChkSysCloudSync.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(
                    R.drawable.pc_button_nosingle));
        }
        if (PreferencesService.getBoolean("xmpp.share"))
        {
            mXmppPushChk.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(
                    R.drawable.pc_button_nosingle_yes));
        }
        else
        {
            mXmppPushChk.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(
                    R.drawable.pc_button_nosingle));
        }
        if (PreferencesService.getBoolean("player.decode.hard"))
        {
            mHardwareDecodeChk.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(
                    R.drawable.pc_button_nosingle_yes));
        }
        else
        {
            mHardwareDecodeChk.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(
                    R.drawable.pc_button_nosingle));
        }
        
        mTvAutoSync.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
        mPushTitle.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
        mPullSetTitle.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));

        // 系统升级
        mTvTitleSystemUpdate.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
        mTvSystemUpdate.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_4));

        // Runs last, so the focus background is applied after the thumbnail images are set.
        setCurrentTheme();
    }

    /**
     * 从assets中取出皮肤包并安装
     * 
     * @param pkg
     */
    private void installPkg(String pkg)
    {
        // The asset APK is copied to "temp.apk" in the cache directory and installed from there;
        // both skins use that same path.
        File cacheDir = getCacheDir();
        String cachePath = cacheDir.getAbsolutePath() + "/temp.apk";
        AndroidSystem.retrieveApkFromAssets(this, pkg, cachePath);
        AndroidSystem.installPkg(this, cachePath);
        // All activities are closed once the installer has been started.
        ActivityTaskManager.getInstance().closeAllActivity();
    }

    /**
     * Reads "skinPackage" through getStringById and writes it back through putString. It then
     * resets all three thumbnails to the plain background and puts the focus background on one.
     * Any value other than the fenta or sprite package, including null, focuses mIvCoke, since
     * equalsIgnoreCase(null) returns false.
     */
    private void setCurrentTheme()
    {
        String packageName = PreferencesService.getStringById(this, "skinPackage");
        PreferencesService.putString("skinPackage", packageName);
        mIvCoke.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(
                R.drawable.pc_bg_settings_skinbg));
        mIvFenta.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(
                R.drawable.pc_bg_settings_skinbg));
        mIvSprite.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(
                R.drawable.pc_bg_settings_skinbg));

        if ("com.torsazo.sanping.phone.skin.fenta".equalsIgnoreCase(packageName))
        {
            mIvFenta.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(
                    R.drawable.pc_bg_settings_skinbgfocus));
        }
        else if ("com.torsazo.sanping.phone.skin.sprite".equalsIgnoreCase(packageName))
        {
            mIvSprite.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(
                    R.drawable.pc_bg_settings_skinbgfocus));
        }
        else
        {
            mIvCoke.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(
                    R.drawable.pc_bg_settings_skinbgfocus));
        }
    }

    /**
     * Disables skin switching and shows a non-cancelable spinner. The same instance is reused
     * across calls.
     */
    private void showProgress()
    {
        skinFlag = false;
        if (mpDialog == null)
        {
            mpDialog = new ProgressDialog(this);
            mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mpDialog.setMessage(getString(R.string.theme_change));
            mpDialog.setIndeterminate(false);
            mpDialog.setCancelable(false);
        }
        mpDialog.show();
        // 2秒后关闭进度框并允许再次切换皮肤
        new Handler().postDelayed(new Runnable()
        {
            // Runs on the thread that created the Handler (the UI thread here) after 2000 ms. It
            // closes the spinner and sets skinFlag back to true, allowing the next switch.
            public void run()
            {
                if (mpDialog != null)
                {
                    mpDialog.cancel();
                }
                skinFlag = true;
            }
        }, 2000);
    }

    /**
     * Called by SkinManager for each skin change while this activity is registered.
     */
    @Override
    public void onSkinChanged(Context context)
    {
        setSkin();
    }

    @Override
    public void OnChangeSetting() {
        // Re-reads the setting after the dialog changes it. An empty value falls back to the
        // prompt text for display only, without saving it as onCreate does.
        String strPullSetting = PreferencesService.getString("xmpp.receive");
        if(strPullSetting==null || strPullSetting.isEmpty())
        {
            strPullSetting = getString(R.string.pull_setting_prompt);
        }
        mPullSetting.setText(strPullSetting);
    }
}
