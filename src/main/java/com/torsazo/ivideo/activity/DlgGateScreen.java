/*
 * Lets the user pick a set-top box from a one-row grid of devices, optionally browse family groups
 * as tabs, and closes itself after five idle seconds. Picking a device stores its IP and the
 * reminder checkbox state in preferences and makes it the selected DLNA device. When the dialog
 * was opened from the remote flow, the pick then starts a phone or pad remote screen chosen by the
 * mobile-type string. Group tabs and friend lists arrive asynchronously through DataManager
 * callbacks. A Handler both drives the countdown and refreshes friend presence when the roster
 * changes.
 */
package com.torsazo.ivideo.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.ivideo.LibAppApplication;
import com.torsazo.ivideo.R;
import com.torsazo.ivideo.adapter.DlgSTBGateAdapter;
import com.torsazo.ivideo.adapter.DlgShareScreenFriendsAdapter;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.commom.UITool;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanFriendsByGroupId;
import com.torsazo.ivideo.datacore.beans.BeanGroupInfo;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DFriendsByGroupID;
import com.torsazo.ivideo.datacore.datastructure.DGroupInfo;
import com.torsazo.ivideo.stb.DlnaDeviceInfo;
import com.torsazo.ivideo.stb.DlnaDeviceManager;
import com.torsazo.ivideo.stb.StbManager;

import java.util.List;

import org.jivesoftware.smack.util.PresenceUserManager;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, data and presence listener, so every tab click, network reply and roster
 * change is routed back into this one instance.
 */
public class DlgGateScreen extends Dialog implements View.OnClickListener, OnDataManagerListener,PresenceUserManager.OnUserListChangeListener{
    private LinearLayout mLLFamilyName;
    private HorizontalScrollView mHsvFamilyName;
    private TextView mTvDefaultName;
    private FrameLayout mFlBody;
    private GridView mGvMembers;
    private DlgShareScreenFriendsAdapter mAdapter;
    private DlgSTBGateAdapter mStbAdapter;
    private OnDefaultClickListener mListener;
    private Context mContext;

    /**
     * Group tabs get view ids of BASE_ID plus their list index, so the first group is 4096 and the
     * third is 4098. onClick checks the default tab's id before this threshold, so that tab is
     * never handled as a group.
     */
    private static final int BASE_ID = 4096;
    private CheckBox checkBox;

    /**
     * 0 means a device pick just closes the dialog. 1 shows the reminder checkbox and sends the
     * pick on to a remote screen.
     */
    private int isFromRemote =0;

    /**
     * Seconds left before auto-dismiss. decreaseTime counts it down once per second, and clicks or
     * checkbox changes reset it to 5.
     */
    private int mTime = 5;

    private boolean mIsSTBClick = true;

    /**
     * Chooses the remote screen after a pick: "1" is phone, "2" is pad and "3" only closes. The
     * default "-1", or any other value, leaves the dialog open until the countdown ends.
     */
    private String typeMobile = "-1";// 判断从哪里走过来的，检查手机类型

    /**
     * The only constructor that sets the remote flag and mobile type. The others keep 0 and "-1",
     * so with them a device pick simply dismisses the dialog.
     */
    public DlgGateScreen(Context context, int theme, int check,String typeForMobile) {
        super(context, theme);
        this.mContext = context;
        this.isFromRemote = check;
        typeMobile = typeForMobile;
    }

    public DlgGateScreen(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    public DlgGateScreen(Context context) {
        super(context);
        this.mContext=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sharescreen);
        // The checkbox row is shown unconditionally here, but initViews runs next and sets its
        // visibility from isFromRemote, so that setting is the one that sticks.
        LinearLayout check = (LinearLayout) findViewById(R.id.dlgCheckContainer);
        check.setVisibility(View.VISIBLE);
        initViews();
        setSkins();
        setCanceledOnTouchOutside(true);
        // Registers for roster changes. onBackPressed clears this registration again.
        PresenceUserManager.setOnUserChangeListener(this);
        // Starts the five-second countdown. After five ticks mTime reaches 0 and the dialog
        // dismisses itself.
        if(mHandler != null){
            mHandler.postDelayed(decreaseTime, 1000);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        PresenceUserManager.setOnUserChangeListener(null);
        // With mHandler null, decreaseTime stops rescheduling itself once the dialog is gone.
        mHandler = null;
    }

    private void initViews() {
        mHsvFamilyName = (HorizontalScrollView) findViewById(R.id.hsv_family_name);
        mLLFamilyName = (LinearLayout) findViewById(R.id.ll_family_name);
        mTvDefaultName = (TextView) findViewById(R.id.tv_default_title);
        mFlBody = (FrameLayout) findViewById(R.id.fl_body);
        mGvMembers = (GridView) findViewById(R.id.gv_body_family_members);
        checkBox = (CheckBox) findViewById(R.id.dlg_check);

        if(isFromRemote==1){
            LinearLayout check = (LinearLayout) findViewById(R.id.dlgCheckContainer);
            check.setVisibility(View.VISIBLE);
        }else{
            LinearLayout check = (LinearLayout) findViewById(R.id.dlgCheckContainer);
            check.setVisibility(View.GONE);
        }

        // Toggling the checkbox only restores mTime to 5. The tick already queued keeps running,
        // so the close is pushed back without posting a new one.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mTime = 5;
            }
        });

        mTvDefaultName.setOnClickListener(this);
        mGvMembers.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                final DlnaDeviceInfo device = (DlnaDeviceInfo) parent.getAdapter().getItem(position);
                // Persists the chosen device under the keys stb_ip and stb_remind before marking
                // it selected, so the choice outlives this dialog.
                PreferencesService.putString("stb_ip", device.getIp());
                PreferencesService.putBoolean("stb_remind", checkBox.isChecked());
                DlnaDeviceManager.getInstance().setmSelectedDevice(device);
                StbManager.getInstance().setmHandler(null);

                if (isFromRemote == 0) {
                    dismiss();
                } else {
                    if (!StringUtil.isEmpty(typeMobile) && typeMobile.equalsIgnoreCase("1")) {
                        // 手机，打开遥控器activity
                        Intent locatIntent = new Intent("com.torsazo.sanping.phone.REMOTE");
                        // The phone path starts the remote action from the dialog's own context
                        // with BROUGHT_TO_FRONT.
                        locatIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        mContext.startActivity(locatIntent);
                        dismiss();
                    } else if (!StringUtil.isEmpty(typeMobile) && typeMobile.equalsIgnoreCase("2")) {
                        // pad，打开遥控器activity
                        Intent locatIntent = new Intent("com.torsazo.sanping.pad.main.REMOTE");
                        // The pad path launches from the application context, which needs
                        // FLAG_ACTIVITY_NEW_TASK because it is not an activity.
                        locatIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        LibAppApplication.getInstance().startActivity(locatIntent);
                        dismiss();
                    } else if (!StringUtil.isEmpty(typeMobile) && typeMobile.equalsIgnoreCase("3")) {
                        // pc
                        dismiss();

                    }
                }
            }
        });

        mStbAdapter = new DlgSTBGateAdapter(mContext);
        mGvMembers.setAdapter(mStbAdapter);
        // One column per device at 120dp each keeps every device on a single row. With 3 devices
        // the grid gets 3 columns and is 360dp wide.
        mGvMembers.setNumColumns(mStbAdapter.getCount());
        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) mGvMembers.getLayoutParams();
        para.width = mStbAdapter.getCount() * UITool.dip2px(mContext, 120);
        mGvMembers.setLayoutParams(para);
    }

    private void setSkins() {
        mHsvFamilyName.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(R.drawable.play_family_triangle));
        mTvDefaultName.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_4));
        mTvDefaultName.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(
                R.drawable.play_family_triangle_selected));
        mFlBody.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_1));
    }


    @Override
    public void onClick(View v) {
        // Any click restarts the countdown. The pending tick is removed and a fresh one is posted
        // a second out, so two ticks never run side by side.
        mHandler.removeCallbacks(decreaseTime);
        mHandler.postDelayed(decreaseTime, 1000);
        mTime = 5;
        if(v.getId() == mTvDefaultName.getId()) {
            mIsSTBClick = true;
            // Clears the highlight on every group tab before marking the default tab as selected.
            for(int i=0;i<mLLFamilyName.getChildCount();i++){
                mLLFamilyName.getChildAt(i).setBackgroundResource(0);
            }
            mTvDefaultName.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(R.drawable.play_family_triangle_selected));
            mGvMembers.setAdapter(mStbAdapter);
            mGvMembers.setNumColumns(mStbAdapter.getCount());
            LinearLayout.LayoutParams para = (LinearLayout.LayoutParams)mGvMembers.getLayoutParams();
            para.width = mStbAdapter.getCount()*UITool.dip2px(mContext, 120);
            mGvMembers.setLayoutParams(para);
        } else if(v.getId() >= BASE_ID) {
            mIsSTBClick = false;
            for(int i=0;i<mLLFamilyName.getChildCount();i++){
                mLLFamilyName.getChildAt(i).setBackgroundResource(0);
            }
            v.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(R.drawable.play_family_triangle_selected));
            mGvMembers.setVisibility(View.VISIBLE);
            // Leaves the grid empty until the friends reply arrives in onDataSaveCompletion.
            mGvMembers.setAdapter(null);
            BeanGroupInfo bean =(BeanGroupInfo) v.getTag();
            // Each tab carries its BeanGroupInfo as its tag. A tab without a tag leaves the grid
            // empty.
            if(bean != null) {
                getFriendsByGroupId(bean.getGroupID());
            }
        }
    }

    private void initFamilies() {
        // Builds one tab per group, in list order, from the cached group data. Ids start at
        // BASE_ID, so two groups get ids 4096 and 4097.
        DGroupInfo mGroupInfo = DataManager.getInstance().getData(DGroupInfo.class);
        List<BeanGroupInfo> list = mGroupInfo.getBean();
        int i = 0;
        for(BeanGroupInfo bean : list) {
            TextView tmp = new TextView(mContext);
            ViewGroup.LayoutParams tmpParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            tmp.setLayoutParams(tmpParams);
            tmp.setMinWidth(UITool.dip2px(mContext, 80));
            tmp.setPadding(8, 0, 8, 0);
            tmp.setId(i+BASE_ID);
            tmp.setGravity(Gravity.CENTER);
            i++;
            tmp.setTextSize(18);
            tmp.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_4));
            tmp.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(R.drawable.play_family_triangle));
            tmp.setText(bean.getGroupName());
            tmp.setTag(bean);
            tmp.setOnClickListener(this);
            mLLFamilyName.addView(tmp);
        }
    }

    /**
     * SNS接口 此接口为查询用户家庭群组接口，调用后返回此用户的家庭群组信息列表
     */
    private void getFamilies() {
        String strUserName = DataManager.getInstance().getmImplHeader().getUser();
        // The "freeuser" account sends no group request, so it never gets group tabs.
        if (!"freeuser".equals(strUserName)) {
            JSONObject job = new JSONObject();
            try {
                job.put("userName", strUserName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DataManager.getInstance().setDataSNS(this, "getGroupInfoList", DGroupInfo.class,
                    job);
        }
    }

    /**
     * SNS接口 此接口功能是根据群组id查询朋友列表
     *
     * @param groupID
     */
    private void getFriendsByGroupId(String groupID) {
        JSONObject job = new JSONObject();
        try {
            job.put("groupID", groupID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataManager.getInstance().setDataSNS(this, "getFriendsByGroupID", DFriendsByGroupID.class,
                job);

    }

    @Override
    public void onDataSaveCompletion(Class<?> cls, Object message) {
        // Group replies are matched by full class name and friend replies by simple name. Each
        // reply runs only its own branch.
        if (cls.getName().equals(DGroupInfo.class.getName())) {
            initFamilies();
        }
        if (cls.getSimpleName().equals(DFriendsByGroupID.class.getSimpleName())) {
            // Builds a fresh adapter for each reply. mHandler refreshes this adapter's presence
            // list whenever the roster changes.
            mAdapter = new DlgShareScreenFriendsAdapter(mContext);
            mAdapter.setPresenceList();
            DFriendsByGroupID data = DataManager.getInstance().getData(
                    DFriendsByGroupID.class);
            List<BeanFriendsByGroupId> list = data.getBean();
            // Sizes the grid to the friend count, the same way as the device row: 4 friends give 4
            // columns and a width of 480dp.
            mGvMembers.setNumColumns(list.size());
            LinearLayout.LayoutParams para = (LinearLayout.LayoutParams)mGvMembers.getLayoutParams();
            para.width = list.size()*UITool.dip2px(mContext, 120);
            mGvMembers.setLayoutParams(para);
            mGvMembers.setAdapter(mAdapter);
        }
    }

    @Override
    public void onDataLoaderError(Class<?> cls, String method, Integer errorCode,
                                  String message, String response) {
    }

    @Override
    public void onDataLoaderCannel(Class<?> cls, String method) {
    }

    public interface OnDefaultClickListener {
        public void onRemoteUserClick(String friendUserName, int familyGroupID);

        public void onDefaultClick(int position);
    }

    public void setListener(OnDefaultClickListener l) {
        this.mListener = l;
    }

    // 倒计时结束后自动关闭对话框
    Runnable decreaseTime = new Runnable() {
        @Override
        public void run() {
            mTime--;
            if (mTime > 0) {
                if(mHandler != null){
                    mHandler.postDelayed(this, 1000);
                }
            } else {
                dismiss();
            }
        }
    };

    /**
     * Created without a Looper argument, so it runs on the thread that built the dialog. It serves
     * both the countdown posts and the presence-refresh messages.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(mAdapter != null){
                mAdapter.setPresenceList();
            }
        }
    };

    @Override
    public void onUserListChange() {
        // Passes the roster change to mHandler, so the adapter refresh runs on the handler's
        // thread rather than the caller's.
        mHandler.sendEmptyMessage(0);
    }
}
