/*
 * Lists the current user's family groups and leads to the screen for joining or creating one. Each
 * onResume clears the list, then either sets a new MyFamiliesAdapter at once when DataManager
 * already holds DGroupInfo data, or calls getFamilies to request it. getFamilies shows the
 * progress bar and sends getGroupInfoList with this activity as listener. The reply arrives in
 * onDataSaveCompletion, which hides the bar and sets the adapter, or in onDataLoaderError, which
 * hides it and shows a failure toast. The user name "freeuser" counts as not logged in: it gets
 * the unlogin toast and no request.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DGroupInfo;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.adpter.MyFamiliesAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFamily  extends Activity implements View.OnClickListener, OnDataManagerListener
{
  private ImageView mBack;// 回退按钮
  private LinearLayout mAddCreate;// 加入，创建按钮
  private ListView mListView;
  private MyFamiliesAdapter mAdapter;
  private Context mContext;
  private ProgressBar mProgressBar;
  @Override
protected void onCreate(Bundle savedInstanceState)
  {
	 super.onCreate(savedInstanceState);
	 // Applies the left_in and right_out animations to the transition that opened this screen.
	 overridePendingTransition(R.anim.left_in, R.anim.right_out);
	 setContentView(R.layout.myfamily);
	 mContext = this;
	 initViews();
	 setSkin();
  }
  
  @Override
protected void onResume()
  {
	 super.onResume();
   String name = DataManager.getInstance().getmImplHeader().getUser();
   if("freeuser".equals(name)){
     Toast.makeText(mContext,  mContext.getString(R.string.unlogin), Toast.LENGTH_SHORT).show();
   } else {
     // Detaches the old adapter first so rows from an earlier visit are not shown while a fresh
     // request runs.
     mListView.setAdapter(null);
     // A null result means no group data is held yet, so it is requested; otherwise a new adapter
     // is set at once with no request.
     if(DataManager.getInstance().getData(DGroupInfo.class) == null){
       getFamilies();
     }else{
       mAdapter = new MyFamiliesAdapter(mContext);
       mListView.setAdapter(mAdapter);
     }
   }
  }
  
  private void initViews(){
	  mBack = (ImageView)findViewById(R.id.absview_myorder_imgbtnBack);
	  mListView = (ListView)findViewById(R.id.lst_families);
	  mAddCreate = (LinearLayout)findViewById(R.id.ll_add_family);
	  mBack.setOnClickListener(this);
	  mAddCreate.setOnClickListener(this);
	  mProgressBar = (ProgressBar)findViewById(R.id.progressBar1);
  }
  
  private void setSkin(){
    ((LinearLayout) findViewById(R.id.ll))
    .setBackgroundColor(SkinManager.getManager().getColor( R.color.bgcolor_1));
    ((LinearLayout) findViewById(R.id.llTitle)).setBackgroundDrawable(SkinManager
        .getManager().getImageDrawable(R.drawable.commen_head_titlebg));
    ((TextView) findViewById(R.id.tvTitle)).setTextColor(SkinManager
        .getManager().getColor( R.color.textcolor_2));
    
    ((TextView) findViewById(R.id.tv_create_add)).setTextColor(SkinManager
        .getManager().getColor( R.color.textcolor_12));
    ((LinearLayout) findViewById(R.id.divider_1)).setBackgroundColor(SkinManager
        .getManager().getColor( R.color.othercolor_1_a));
    ((LinearLayout) findViewById(R.id.divider_2)).setBackgroundColor(SkinManager
        .getManager().getColor( R.color.othercolor_1_a));
    mListView.setDivider(SkinManager
        .getManager().getImageDrawable(R.drawable.list_divider));
    
  }
  
  /**
   * Sends the group-list request for the current user; the list itself is filled later in
   * onDataSaveCompletion, not here.
   */
  private void getFamilies(){
    String  user = DataManager.getInstance().getmImplHeader().getUser();
    if("freeuser".equals(user)){
      Toast.makeText(mContext,  mContext.getString(R.string.unlogin), Toast.LENGTH_SHORT).show();
      return;
    }
    mProgressBar.setVisibility(View.VISIBLE);
    JSONObject params = new JSONObject();
    try {
      params.put("userName", user);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // The reply comes back through this activity's OnDataManagerListener callbacks, tagged with
    // DGroupInfo.class.
    DataManager.getInstance().setDataSNS(this, "getGroupInfoList", 
        DGroupInfo.class, params);
  }

  @Override
  public void onClick(View v)
  {
	 if (v.getId() == mBack.getId()) {
		this.finish();
	 }else if(v.getId() == mAddCreate.getId()){
	   // Implicit intent by action name; it resolves only if an activity declares this action in
	   // its intent filter.
	   Intent it = new Intent("com.torsazo.sanping.phone.FamilyAddCreateImpl");
	   startActivity(it);
	 }
  }

  @Override
  public void onDataSaveCompletion(Class<?> cmd,
      Object ulr) {
    // The listener can receive replies for any command class, so only DGroupInfo replies update
    // this screen.
    if (cmd.getName().equals(DGroupInfo.class.getName())) {
      mProgressBar.setVisibility(View.INVISIBLE);
      mAdapter = new MyFamiliesAdapter(mContext);
      mListView.setAdapter(mAdapter);
    }
   
  }

  @Override
  public void onDataLoaderError(Class<?> cmd, String url,
        Integer index, String id, String error) {
    if (cmd.getName().equals(DGroupInfo.class.getName())) {
      // Posts the view changes to the main thread, because views may only be touched from the UI
      // thread.
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          mProgressBar.setVisibility(View.INVISIBLE);
          SanpingToast.show("获取家庭组失败");
        }
      });
      
    }
  }

  @Override
  public void onDataLoaderCannel(Class<?> cmd, String url) {
  }

}
