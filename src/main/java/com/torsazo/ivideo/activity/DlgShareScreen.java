/*
 * Shows a dialog that lets the user send the current video either to a set-top box on the LAN or
 * to a friend chosen from their family groups, and for local video it can also play the file on
 * the phone. The first tab lists boxes from DlgSTBGateAdapter. One more tab is added per group
 * once group data is loaded, either from DataManager's cache or from a getGroupInfoList request.
 * Picking a group asks for its friends, and onDataSaveCompletion later fills the grid. A tap in
 * the grid reports the choice through OnDefaultClickListener and closes the dialog. A five-second
 * countdown on mHandler also closes it, and any click restarts the countdown.
 */
package com.torsazo.ivideo.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.ivideo.LibAppApplication;
import com.torsazo.ivideo.R;
import com.torsazo.ivideo.adapter.DlgSTBGateAdapter;
import com.torsazo.ivideo.adapter.DlgShareScreenFriendsAdapter;
import com.torsazo.ivideo.commom.AndroidSystem;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.commom.UITool;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanFriendsByGroupId;
import com.torsazo.ivideo.datacore.beans.BeanGroupInfo;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DFriendsByGroupID;
import com.torsazo.ivideo.datacore.datastructure.DGroupInfo;
import com.torsazo.ivideo.stb.AbsCommand;
import com.torsazo.ivideo.stb.DlnaDeviceInfo;
import com.torsazo.ivideo.stb.DlnaDeviceManager;
import com.torsazo.ivideo.stb.StbManager;
import com.torsazo.ivideo.stb.command.MiddleAppCommand;
import com.torsazo.ivideo.stb.dto.LocalVideoDTO;

import java.util.List;

import org.jivesoftware.smack.util.PresenceUserManager;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 共享界面 监听数据返回业务，刷新视图
 */
public class DlgShareScreen extends Dialog implements View.OnClickListener, OnDataManagerListener, PresenceUserManager.OnUserListChangeListener {
    private Context mContext;
    private HorizontalScrollView mHsvFamilyName;
    private LinearLayout mLLFamilyName;
    private TextView mTvDefaultName;
    private FrameLayout mFlBody;
    private GridView mGvMembers;
    private CheckBox checkBox;
    /**
     * Only the value 6 (local video) changes behaviour here: it shows the local-play row, hides
     * the remember checkbox and makes every grid tap push the file to the box.
     */
    private int mType = 0;
    private String mUriPath; // 视频文件路径
    private String mMimeType;
    private Button btnLocalPlay;
    private static final int BASE_ID = 0x1000;
    private HorizontalScrollView hsvBodyFamilyMemberes;
    private DlgShareScreenFriendsAdapter mAdapter;
    private DlgSTBGateAdapter mStbAdapter;
    private OnDefaultClickListener mListener;
    /**
     * Seconds left before decreaseTime dismisses the dialog; onClick resets it to 5.
     */
    private int mTime = 5;
    /**
     * Chooses which branch onItemClick takes: true reads a DlnaDeviceInfo from mStbAdapter, false
     * reads a user name from mAdapter. Tab clicks in onClick flip it.
     */
    private boolean mIsSTBClick = true;// 是否是选择盒子

    public DlgShareScreen(Context context) {
        super(context);
        mContext = context;
    }

    public DlgShareScreen(Context context, boolean cancelable,
                          DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    public DlgShareScreen(Context context, int theme, int type) {
        super(context, theme);
        mContext = context;
        mType = type;
    }

    public DlgShareScreen(Context context, int theme, int type, String path,
                          String mime, String root) {
        super(context, theme);
        mContext = context;
        mType = type;
        mUriPath = path;
        mMimeType = mime;
        this.root = root;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sharescreen);
        initViews();
        setSkins();
        setCanceledOnTouchOutside(true); // 允许点击外部取消
        // With no cached group info, the tabs are built later in onDataSaveCompletion when the
        // request answers; otherwise they are built from the cache right away.
        if (DataManager.getInstance().getData(DGroupInfo.class) == null) {
            getFamilies();
        } else {
            initFamilies();
        }
        PresenceUserManager.setOnUserChangeListener(this);
        if (mHandler != null) {
            // The first tick comes after one second and takes mTime from 5 to 4. The fifth tick
            // reaches 0 and dismisses, so an untouched dialog closes after about five seconds.
            mHandler.postDelayed(decreaseTime, 1000); // 设置初始倒计时
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Unregistering stops presence updates from reaching this dialog after it closes. Clearing
        // mHandler makes decreaseTime stop rescheduling itself, because run() posts again only
        // while mHandler is non-null.
        PresenceUserManager.setOnUserChangeListener(null);
        mHandler = null;
    }

    private void initViews() {
        mHsvFamilyName = (HorizontalScrollView) findViewById(R.id.hsv_family_name);
        mLLFamilyName = (LinearLayout) findViewById(R.id.ll_family_name);
        mTvDefaultName = (TextView) findViewById(R.id.tv_default_title);
        mFlBody = (FrameLayout) findViewById(R.id.fl_body);
        mGvMembers = (GridView) findViewById(R.id.gv_body_family_members);
        checkBox = (CheckBox) findViewById(R.id.dlg_check);
        mTvDefaultName.setOnClickListener(this);
        hsvBodyFamilyMemberes = (HorizontalScrollView) findViewById(R.id.hsv_body_family_memberes);
        btnLocalPlay = (Button) findViewById(R.id.btn_local_play);
        btnLocalPlay.setOnClickListener(this);
        findViewById(R.id.ll_local_play).setOnClickListener(this);
        if (mType == 6) {// 本地视频
            hsvBodyFamilyMemberes.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_local_play).setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);
        }
        mGvMembers.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // For local video the push to the box happens first, and the tap then still goes
                // on to the box or friend branch below.
                if (mType == 6) {
                    pushVido(false);
                }
                if (mIsSTBClick) {// 选中的是盒子
                    if (mListener != null) {
                        DlnaDeviceInfo device = (DlnaDeviceInfo)mStbAdapter.getItem(position);// 选中的盒子
                        // Saves the chosen box's address and the checkbox state in preferences,
                        // and marks the device as selected in DlnaDeviceManager, before the
                        // listener is told.
                        PreferencesService.putString("stb_ip", device.getIp());// 保存ip
                        PreferencesService.putBoolean("stb_remind", checkBox.isChecked());
                        DlnaDeviceManager.getInstance().setmSelectedDevice(device);
                        mListener.onDefaultClick(mType);
                    }
                } else {
                    if (mListener != null) {
                        mListener.onRemoteUserClick(mAdapter.getUser(position), mType);
                    }
                }
                // The dialog closes on every grid tap, even when no listener is set.
                dismiss();
            }

        });
        mStbAdapter = new DlgSTBGateAdapter(mContext);
        mGvMembers.setAdapter(mStbAdapter);
        // One column per box and 120dp per column makes the grid one row wide enough to scroll
        // inside its HorizontalScrollView; three boxes give a width of 3 × 120dp converted to
        // pixels.
        mGvMembers.setNumColumns(mStbAdapter.getCount());
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mGvMembers
                .getLayoutParams();
        layoutParams.width = mStbAdapter.getCount()
                * UITool.dip2px(mContext, 120);
        mGvMembers.setLayoutParams(layoutParams);
    }
    
    /**
     * Time in milliseconds of the last push that got past the one-second throttle in pushVido; 0
     * lets the first push through.
     */
    private long lastPushTime = 0;

    /**
     * Builds an HTTP URL that points back to this phone on port 9876 and sends it to the box as a
     * MiddleAppCommand. The URL is made from the Wi-Fi address, the file path with root removed,
     * and a query of the current time in milliseconds modulo 10000. The "isAutoVideo" cache entry
     * is updated before the throttle check, so it changes even when the push itself is skipped.
     */
    private void pushVido(boolean flag) {
        DataManager.getInstance().setCacheData("isAutoVideo", flag);//是否是自由分配的视频
        if (!flag) {
            AndroidSystem.viberate();// 震动
            DataManager.getInstance().removeCacheData("isAutoVideo");
        } else {
            DataManager.getInstance().setCacheData("isAutoVideo", true);
        }
        // A second call within 1000 ms of the last accepted one returns without pushing and leaves
        // lastPushTime unchanged.
        if (System.currentTimeMillis() - lastPushTime < 1000) {// 两次连续推送必须间隔1s
            return;
        } else {
            lastPushTime = System.currentTimeMillis();
        }
        String src = mUriPath;
        if (mUriPath.toLowerCase().startsWith(root.toLowerCase())) {
            src = mUriPath.substring(root.length());
        }
        src = "http://" + getLocalIpAddress() + ":9876" + src + "?" + System.currentTimeMillis() % 10000;
        LocalVideoDTO VideoDTO = new LocalVideoDTO("1", "center", "top",
                src);

        AbsCommand command = new MiddleAppCommand(
                VideoDTO);
        // 直接向盒子端推送视频
        StbManager.getInstance().push(command);
    }
    
    /*** Android获取设备的ip地址 */
    public String getLocalIpAddress() {
        // Returns null if the Wi-Fi service or its connection info throws, because the exception
        // is swallowed.
        String localip = null;
        WifiManager wifiManager = null;
        WifiInfo wifiInfo = null;
        try {
            wifiManager = (WifiManager)mContext
                    .getSystemService(Context.WIFI_SERVICE);
            wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            localip = intToIp(ipAddress);
        } catch (Exception ex) {

        }
        return localip;
    }
    
    private String intToIp(int ipAddress) {
        return new StringBuilder().append(((ipAddress & 0xff))).append('.')
                .append((ipAddress >> 8 & 0xff)).append('.')
                .append((ipAddress >> 16 & 0xff)).append('.')
                .append((ipAddress >> 24 & 0xff)).toString();
    }

    /**
     * Applies the current skin: the box tab starts with the selected triangle image, because
     * mIsSTBClick starts true and the grid starts on the box adapter.
     */
    private void setSkins() {
        mHsvFamilyName
                .setBackgroundDrawable(SkinManager.getManager()
                        .getImageDrawable(R.drawable.play_family_triangle));
        mTvDefaultName.setTextColor(SkinManager.getManager().getColor(
                R.color.textcolor_4));
        mTvDefaultName
                .setBackgroundDrawable(SkinManager.getManager()
                        .getImageDrawable(
                                R.drawable.play_family_triangle_selected));
        mFlBody.setBackgroundColor(SkinManager.getManager().getColor(
                R.color.bgcolor_1));
    }

    @Override
    public void onClick(View v) {
        // 重置倒计时
        mHandler.removeCallbacks(decreaseTime);
        // Removing the pending tick before posting a new one keeps a single countdown chain alive,
        // so the dialog always gets a full five seconds after the latest click.
        mHandler.postDelayed(decreaseTime, 1000);
        mTime = 5;
        // 播放本地视频
        if (v.getId() == R.id.ll_local_play || v.getId() == R.id.btn_local_play) {
            
            Intent it = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(mUriPath);
            // The activity is started from the application context, which is not an Activity, and
            // Android needs FLAG_ACTIVITY_NEW_TASK for that.
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.setDataAndType(uri, mMimeType);
            LibAppApplication.getInstance().startActivity(it);
        }
        // Going back to the box tab clears every family tab background and restores the box
        // adapter and its width, since a friend tab may have replaced both.
        if (v.getId() == mTvDefaultName.getId()) {// 盒子
            mIsSTBClick = true;
            for (int i = 0; i < mLLFamilyName.getChildCount(); i++) {
                mLLFamilyName.getChildAt(i).setBackgroundResource(0);
            }
            mTvDefaultName
                    .setBackgroundDrawable(SkinManager
                            .getManager()
                            .getImageDrawable(
                                    R.drawable.play_family_triangle_selected));
            mGvMembers.setAdapter(mStbAdapter);
            mGvMembers.setNumColumns(mStbAdapter.getCount());
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mGvMembers
                    .getLayoutParams();
            layoutParams.width = mStbAdapter.getCount()
                    * UITool.dip2px(mContext, 120);
            mGvMembers.setLayoutParams(layoutParams);
        } else if (v.getId() >= BASE_ID && v.getParent() == mLLFamilyName) {// 好友
            mIsSTBClick = false;
            for (int i = 0; i < mLLFamilyName.getChildCount(); i++) {
                mLLFamilyName.getChildAt(i).setBackgroundResource(0);
            }
            v.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(
                    R.drawable.play_family_triangle_selected));
            mGvMembers.setVisibility(View.VISIBLE);
            // The old list is cleared at once. The friends grid is only filled when the
            // getFriendsByGroupID reply reaches onDataSaveCompletion.
            mGvMembers.setAdapter(null);
            BeanGroupInfo bean = (BeanGroupInfo)v.getTag();
            if (bean != null) {
                getFriendsByGroupId(bean.getGroupID());
            }
        }
    }

    /**
     * 初始化家庭名称
     */
    private void initFamilies() {
        // Each call adds one tab per group to mLLFamilyName without removing any tabs already
        // there.
        DGroupInfo d = DataManager.getInstance().getData(DGroupInfo.class);
        List<BeanGroupInfo> list = d.getBean();
        int index = 0;
        for (BeanGroupInfo bean : list) {
            TextView tmp = new TextView(mContext);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            tmp.setLayoutParams(layoutParams);
            tmp.setMinWidth(UITool.dip2px(mContext, 80));
            tmp.setPadding(8, 0, 8, 0);
            // Family tabs get ids BASE_ID + index, starting at index 0. onClick treats a child of
            // mLLFamilyName with an id of BASE_ID or above as a family tab and reads its
            // BeanGroupInfo tag.
            tmp.setId(index + 0x1000);
            tmp.setGravity(Gravity.CENTER);
            index++;
            tmp.setTextSize(18);
            tmp.setTextColor(SkinManager.getManager().getColor(
                    R.color.textcolor_4));
            tmp.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(
                    R.drawable.play_family_triangle));
            tmp.setText(bean.getGroupName());
            tmp.setTag(bean);
            tmp.setOnClickListener(this);
            mLLFamilyName.addView(tmp);
        }
    }

    // ========================================接口方法========================================

    private void getFamilies() {
        String user = DataManager.getInstance().getmImplHeader().getUser();
        // The "freeuser" account makes no request, so no family tabs appear for it.
        if (!"freeuser".equals(user)) {
            JSONObject vars = new JSONObject();
            try {
                vars.put("userName", user);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The result is delivered to this dialog's onDataSaveCompletion under
            // DGroupInfo.class, which then builds the tabs.
            DataManager.getInstance().setDataSNS(this, "getGroupInfoList",
                    DGroupInfo.class, vars);
        }
    }

    private void getFriendsByGroupId(String groupId) {
        JSONObject vars = new JSONObject();
        try {
            vars.put("groupID", groupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataManager.getInstance().setDataSNS(this, "getFriendsByGroupID",
                DFriendsByGroupID.class, vars);
    }

    @Override
    public void onDataSaveCompletion(Class<?> cls, Object data) {
        if (cls.getName().equals(DGroupInfo.class.getName())) {
            initFamilies();
        }
        if (cls.getSimpleName().equals(DFriendsByGroupID.class.getSimpleName())) {
            mAdapter = new DlgShareScreenFriendsAdapter(mContext);
            mAdapter.setPresenceList();
            List<BeanFriendsByGroupId> list = DataManager.getInstance()
                    .getData(DFriendsByGroupID.class).getBean();
            // Uses the same one-row layout as the box grid: one column and 120dp per friend.
            mGvMembers.setNumColumns(list.size());
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mGvMembers
                    .getLayoutParams();
            layoutParams.width = list.size() * UITool.dip2px(mContext, 120);
            mGvMembers.setLayoutParams(layoutParams);
            mGvMembers.setAdapter(mAdapter);
        }
    }

    /**
     * Errors and cancels are ignored, so a failed request leaves the grid empty after a friend tab
     * click.
     */
    @Override
    public void onDataLoaderError(Class<?> cls, String method, Integer msg,
                                  String data, String sessionID) {
    }

    @Override
    public void onDataLoaderCannel(Class<?> cls, String method) {
    }

    /** 更新用户列表 */
    Handler mHandler = new Handler() {
        // Runs on the looper this Handler was created on. Presence changes reported from another
        // thread refresh the friends adapter here instead of directly.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mAdapter != null) {
                mAdapter.setPresenceList();
            }
        }
    };

    @Override
    public void onUserListChange() {
        // If this fires after onBackPressed has set mHandler to null, nothing is left to post to.
        mHandler.sendEmptyMessage(0);
    }

    public void setListener(OnDefaultClickListener listener) {
        mListener = listener;
    }

    public interface OnDefaultClickListener {
        /**
         * Called when a box is chosen; the chosen device is already stored in DlnaDeviceManager
         * and in preferences.
         */
        public void onDefaultClick(int type);

        /**
         * Receives the value from DlgShareScreenFriendsAdapter.getUser for the tapped position,
         * together with the dialog's type.
         */
        public void onRemoteUserClick(String user_name, int type); // 远程共享给好友
    }

    /**
     * Only the 6-argument constructor sets this. With the default empty root, every path matches
     * the prefix test and nothing is stripped.
     */
    private String root = ""; // 视频路径根目录

    /**
     * 倒计时，结束后关闭对话框
     */
    Runnable decreaseTime = new Runnable() {
        // Each run takes one second off mTime and posts itself again until mTime reaches 0, then
        // dismisses the dialog.
        public void run() {
            mTime--;
            if (mTime > 0) {
                if (mHandler != null) {
                    mHandler.postDelayed(this, 1000); // 每秒递减一次
                }
            } else {
                dismiss();
            }
        }
    };
}
