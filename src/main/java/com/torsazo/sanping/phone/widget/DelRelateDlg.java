/*
 * Shows the customer numbers bound to the logged-in user in a list and removes the ones the user
 * selects. On show, the list comes from cached SDGetCustomerInfo data or, when none is cached,
 * from a "getCustomerInfo" request whose completion fills the adapter. Pressing OK sends one
 * "cancelRelateCA" request per selected entry. onClick and both DataManager callbacks share
 * mPendingDel and mDelFailed to track that batch. Results arrive through OnDataManagerListener and
 * are told apart by the simple name of the data class.
 */
package com.torsazo.sanping.phone.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.beans.SBeanCustomerNumInfo;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DUniversalDataLoader;
import com.torsazo.ivideo.datacore.datastructure.SDGetCustomerInfo;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.adpter.CustomerNumAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DelRelateDlg extends Dialog implements View.OnClickListener, OnDataManagerListener{
	
	/**
	 * Requests of the current delete batch still awaiting a callback; set in onClick, lowered by
	 * both completion and error.
	 */
	private int mPendingDel = 0;
	/**
	 * Any failed delete in the batch sets this, which stops the success path in
	 * onDataSaveCompletion from firing for that batch.
	 */
	private boolean mDelFailed = false;
	private Context mCtx;
	private int mWidthPixels;
	private ListView mLstView;
	private CustomerNumAdapter mAdapter;
	private Button mTvOk,mTvCancel;

	public DelRelateDlg(Context context) {
        super(context);
        
    }
	
	/**
	 * Only this constructor stores the width and context, and onCreate needs both for the window
	 * size and the adapter.
	 */
	public DelRelateDlg(Context context, int style, int dialogWidth) {
        super(context, style);
        mWidthPixels = dialogWidth;
        mCtx = context;
    }

    public DelRelateDlg(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.del_relateca_dialog);
        
        // Window width is 39/40 of the given width, e.g. 1080 gives 1053 px; height follows the
        // content.
        getWindow().setLayout(mWidthPixels*39/40, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLstView = (ListView) findViewById(R.id.list_customer);
        mTvOk = (Button) findViewById(R.id.btnOk);
		mTvCancel = (Button) findViewById(R.id.btnCancel);
		mTvOk.setOnClickListener(this);
		mTvCancel.setOnClickListener(this);
		
		mAdapter = new CustomerNumAdapter(mCtx);
		mLstView.setAdapter(mAdapter);
    }
    
    @Override
    public void show() {
    	// Calling super first runs onCreate on the first show, so mAdapter exists before
    	// initCustomerInfo uses it.
    	super.show();
    	
    	if(DataManager.getInstance().getData(SDGetCustomerInfo.class)==null){
    		String username = DataManager.getInstance().getUniversalVars().getUser();
			// An empty user name or the "freeuser" account closes the dialog without sending a
			// request.
			if(TextUtils.isEmpty(username)||"freeuser".equals(username)){
				dismiss();
				return;
			}
			getCustomerInfo(username);
    	}
    	else{
    		initCustomerInfo();
    	}
    }

	@Override
	public void onClick(View v) {
		
		if (mTvOk.getId() == v.getId()) {
			HashMap<String, String> customerNums = mAdapter.getDelNumbers();
			Iterator<Map.Entry<String, String>> iter = customerNums.entrySet().iterator();
			// The count must be set before the loop, since each request's callback lowers it.
			mPendingDel = customerNums.size();
			mDelFailed = false;
			// One request per operator. Once every request has completed without a failure,
			// success is shown, the dialog closes and "refreshuserinfo" is broadcast.
			// With nothing selected, no request is sent and the dialog stays open.
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				String key = entry.getKey();
				String val = entry.getValue();
				delRelateCA(key, val);
			}
		} else if (mTvCancel.getId() == v.getId()) {
			dismiss();
		}
	}
	
	/**
	 * A JSONException while building the body is only printed, and the request is still sent.
	 */
	private void getCustomerInfo(String mUser){
		JSONObject vars = new JSONObject();
		try {
			vars.put("userName", mUser);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DataManager.getInstance().setData(this,
				"getCustomerInfo", SDGetCustomerInfo.class, vars);
	}
	
	/**
	 * Reads the cached SDGetCustomerInfo list directly, so it runs only once that data is present.
	 */
	private void initCustomerInfo(){
		ArrayList<SBeanCustomerNumInfo> beanList = DataManager.getInstance()
				.getData(SDGetCustomerInfo.class).getBean();
		if (beanList.size() == 0) {
			dismiss();
			SanpingToast.show("没有绑定的账号");
		}
		mAdapter.setData(beanList);
		// Above three entries the list container gets a fixed height of 1.2 times the dialog
		// width, e.g. 1080 gives 1296 px, instead of wrapping every row.
		if(beanList.size()>3){
			findViewById(R.id.ll).setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(mWidthPixels*1.2)));
		}
	}
	
	/**
	 * The key and value of the adapter's delete map go out as operatorID and customerNum, together
	 * with the current user name.
	 */
	private void delRelateCA(String operatorID, String customerNums){
		String username = DataManager.getInstance().getUniversalVars().getUser();
		JSONObject vars = new JSONObject();
		try {
			vars.put("userName", username);
			vars.put("operatorID", operatorID);
			vars.put("customerNum", customerNums);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DataManager.getInstance().setData(this, "cancelRelateCA", DUniversalDataLoader.class, vars);
	}
	
	@Override
	public void onDataSaveCompletion(Class<?> dataCls, Object object) {
		if(dataCls.getSimpleName().equals(SDGetCustomerInfo.class.getSimpleName())){
			initCustomerInfo();
		}
		if(dataCls.getSimpleName().equals(DUniversalDataLoader.class.getSimpleName())){
			mPendingDel--;
			// Only the completion that brings the count to zero, with no error in the batch,
			// closes the dialog and sends the refresh broadcast.
			if(mPendingDel == 0 && !mDelFailed){
				SanpingToast.show("删除成功");
				dismiss();
				Intent it = new Intent("refreshuserinfo");
				getContext().sendBroadcast(it);
			}
		}
	}

	@Override
	public void onDataLoaderCannel(Class<?> dataCls, String key) {
		
	}

	@Override
	public void onDataLoaderError(Class<?> dataCls, String key, Integer errorCode,
			String errorDesc, String tvmessages) {
		if(dataCls.getSimpleName().equals(SDGetCustomerInfo.class.getSimpleName())){
			SanpingToast.show("获取关联信息失败");
			dismiss();
		}
		// A failed delete shows a notice and the dialog stays open.
		if(dataCls.getSimpleName().equals(DUniversalDataLoader.class.getSimpleName())){
			SanpingToast.show("删除失败");
			mDelFailed = true;
			// An error also lowers the count, so in a batch that mixes failures and successes
			// every reply is still counted.
			mPendingDel--;
		}
		
	}
}
