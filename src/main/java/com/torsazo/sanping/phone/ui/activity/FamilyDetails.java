/*
 * Shows one family group, with its name, ID and password taken from intent extras, and lists its
 * members with their online state. The member list is requested from DataManager on creation.
 * Results and errors come back through the OnDataManagerListener callbacks, which also hide the
 * progress bar. While the activity is in the foreground it listens for presence changes. Each
 * change is handed to mHandler, which reloads the members when an online user is not yet among
 * them and otherwise refreshes only the online marks. Leaving the group asks for confirmation,
 * sends deleteGroupRelationship, clears the cached group info and closes.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanFriendsByGroupId;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DDeleteFromGroup;
import com.torsazo.ivideo.datacore.datastructure.DFriendsByGroupID;
import com.torsazo.ivideo.datacore.datastructure.DGroupInfo;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.adpter.FriendsInGroupAdapter;
import com.torsazo.sanping.phone.widget.CustomAlertDialog;

import java.util.List;

import org.jivesoftware.smack.util.PresenceUserManager;
import org.json.JSONException;
import org.json.JSONObject;

public class FamilyDetails extends Activity implements View.OnClickListener,OnDataManagerListener,PresenceUserManager.OnUserListChangeListener{

	private ImageView mBack;
	private ImageView mQuit;
	private ListView mListView;
	private TextView mFamilyName;
	private TextView mFamilyID;
	private TextView mFamilyPsw;
	private FriendsInGroupAdapter mAdapter;
	private ProgressBar mProgressBar;
	
	private String mGroupName;
	private String mGroupID;
	private String mGroupPassword;
	private String mUserRole;
	
	/**
	 * Runs the presence check, and does nothing until the adapter exists, that is, until the first
	 * member list has loaded.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(mAdapter != null){
				if(DataManager.getInstance().getData(DFriendsByGroupID.class)!=null){
					List<BeanFriendsByGroupId> mList = DataManager.getInstance().getData(DFriendsByGroupID.class).getBean();
					
					// Reload the member list if an online user is not a known member yet
					List<String> mPresenceList = PresenceUserManager.getInstance().getPresenceList();
					for(String xmppUser :mPresenceList){
						// Example: "alice@server" becomes "alice", which is then compared with
						// each member's user name.
						String shortName = xmppUser.substring(0,(xmppUser.indexOf("@")));
						boolean has = false;
						for(BeanFriendsByGroupId bean :mList){
							if(bean.getUserName().equals(shortName)){
								has = true;
								break;
							}
						}
						
						// One unknown online user is enough to reload the members. The early
						// return skips setPresenceList here, because onDataSaveCompletion calls it
						// once the new list arrives.
						if(!has){
							getFriendsByGroupId(mGroupID);
							return;
						}
					}
				}
				
				
				
				mAdapter.setPresenceList();}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
		setContentView(R.layout.family_detail);
		
		initViews();
		
		setSkin();
		
		mGroupName = getIntent().getStringExtra("NAME");
		mGroupID = getIntent().getStringExtra("ID");
		mGroupPassword = getIntent().getStringExtra("PASSWORD");
		mUserRole = getIntent().getStringExtra("userRole");
		mFamilyName.setText(mGroupName);
		mFamilyID.setText("ID: "+mGroupID);
		mFamilyPsw.setText("密码: "+mGroupPassword);
		
		getFriendsByGroupId(mGroupID);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The listener is set through a static setter and cleared in onPause, so it is held only
		// while this activity is in the foreground.
		PresenceUserManager.setOnUserChangeListener(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		PresenceUserManager.setOnUserChangeListener(null);
	}
	
	private void initViews(){
		 mBack =(ImageView)findViewById(R.id.absview_myorder_imgbtnBack);
		 mQuit = (ImageView)findViewById(R.id.img_quit);
		 mListView = (ListView)findViewById(R.id.lst_family_members);
		 mFamilyName = (TextView)findViewById(R.id.tvTitle);
		 mFamilyID = (TextView)findViewById(R.id.tv_family_id);
		 mFamilyPsw = (TextView)findViewById(R.id.tv_family_psw);
		 mProgressBar = (ProgressBar) this.findViewById(R.id.progressBar1);
		 mBack.setOnClickListener(this);
		 mQuit.setOnClickListener(this);
	}
	
	private void setSkin(){
		LinearLayout mLayout = (LinearLayout)findViewById(R.id.ll);
		mLayout.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_1));
		LinearLayout isTop = (LinearLayout) findViewById(R.id.llTitle);
		Drawable dd = SkinManager.getManager().getImageDrawable(R.drawable.commen_head_titlebg);
		isTop.setBackgroundDrawable(dd);
		mFamilyName.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_2));
		mFamilyID.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_3));
		mFamilyPsw.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_3));
		mListView.setDivider(SkinManager.getManager().getImageDrawable(R.drawable.list_divider));
	}
	
	/**
	 * 获取组内好友
	 * @param groupId
	 */
	private void getFriendsByGroupId(String groupId) {
		mProgressBar.setVisibility(View.VISIBLE);
		JSONObject vars = new JSONObject();
		try {
			vars.put("groupID", groupId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The answer comes back in onDataSaveCompletion or onDataLoaderError under
		// DFriendsByGroupID, and one of them hides the progress bar.
		DataManager.getInstance().setDataSNS(this,"getFriendsByGroupID",DFriendsByGroupID.class, vars);
	}
	
	private void quitGroup(){
		mProgressBar.setVisibility(View.VISIBLE);
		JSONObject vars = new JSONObject();
		String user = DataManager.getInstance().getmImplHeader().getUser();
		try {
			vars.put("userName", user);
			vars.put("groupID", mGroupID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Success and failure are reported under DDeleteFromGroup, which the callbacks below tell
		// apart from the member list.
		DataManager.getInstance().setDataSNS(this,"deleteGroupRelationship",DDeleteFromGroup.class, vars);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == mBack.getId()){
			finish();
		}
		
		if(v.getId() == mQuit.getId()){
			String msg = getString(R.string.quit_group);
			// Role "2" only changes the confirmation text to dismiss_group. The request sent on OK
			// is the same deleteGroupRelationship call.
			if("2".equals(mUserRole)){
				msg = getString(R.string.dismiss_group);
			}
			final CustomAlertDialog alertDialog = new CustomAlertDialog(this,R.style.mydialog,msg);
			alertDialog.setOnClickListener(new CustomAlertDialog.CustomAlertDialogListener() {
				
				@Override
				public void onOkClick() {
					alertDialog.dismiss();
					quitGroup();
				}
				
				@Override
				public void onCancelClick() {
					alertDialog.dismiss();
				}
			});
			alertDialog.show();
		}
	}

	@Override
	public void onDataSaveCompletion(Class<?> cls, Object result) {
		if (cls.getSimpleName().equals(
				DFriendsByGroupID.class.getSimpleName())) {
			mProgressBar.setVisibility(View.INVISIBLE);
			// The adapter is created once and then reused. Later reloads, such as those started by
			// the presence handler, only refresh its data and online states.
			if(mAdapter==null){
				mAdapter = new FriendsInGroupAdapter(this);
				mListView.setAdapter(mAdapter);
			}
			mAdapter.setData();
			mAdapter.setPresenceList();
		}
		
		if(cls.getSimpleName().equals(
				DDeleteFromGroup.class.getSimpleName())){
			mProgressBar.setVisibility(View.INVISIBLE);
			Toast.makeText(FamilyDetails.this, getString(R.string.quit_success), Toast.LENGTH_SHORT).show();
			// The cached DGroupInfo is dropped before closing, since this user's group membership
			// has just changed.
			DataManager.getInstance().removeData(DGroupInfo.class);
			finish();
		}
	}

	@Override
	public void onDataLoaderError(Class<?> cls, String request, Integer status,
			String etc, final String errMsg) {
		if(cls.getSimpleName().equals(
				DDeleteFromGroup.class.getSimpleName())){
			// The error is applied through runOnUiThread, so the progress bar and toast are
			// touched on the UI thread whichever thread reports it.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mProgressBar.setVisibility(View.INVISIBLE);
					SanpingToast.show(getString(R.string.quit_error));
				}
			});
		}
		if(cls.getSimpleName().equals(
				DFriendsByGroupID.class.getSimpleName())){
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mProgressBar.setVisibility(View.INVISIBLE);
					SanpingToast.show("获取组成员失败");
				}
			});
			
		}
		
	}

	@Override
	public void onDataLoaderCannel(Class<?> cls, String request) {
		
	}

	@Override
	public void onUserListChange() {
		// This only posts a message. The member comparison and adapter refresh run in mHandler, on
		// the thread that created the activity.
		mHandler.sendEmptyMessage(0);
	}

}
