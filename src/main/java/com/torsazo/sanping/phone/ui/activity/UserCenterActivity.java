/*
 * Shows the logged-in user's nickname, signature and linked customer numbers, and opens dialogs to
 * edit the profile, link a CA card or remove a link. Data arrives asynchronously: getUserInfo()
 * asks DataManager for DUserInfo and SDGetCustomerInfo, and onDataSaveCompletion fills the text
 * views as each reply comes in. A receiver for "refreshuserinfo", registered in onCreate and
 * unregistered in onDestroy, reruns getUserInfo(). Scanner results returned to this activity are
 * rebroadcast as "zxingscanresult".
 */
package com.torsazo.sanping.phone.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.beans.BeanUserInfo;
import com.torsazo.ivideo.datacore.beans.SBeanCAInfoItem;
import com.torsazo.ivideo.datacore.beans.SBeanCustomerNumInfo;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DUserInfo;
import com.torsazo.ivideo.datacore.datastructure.SDGetCustomerInfo;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.widget.DelRelateDlg;
import com.torsazo.sanping.phone.widget.ModifyUserInfoDlg;
import com.torsazo.sanping.phone.widget.RelateCADlg;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心：登录用户的资料和关联的客户编号，修改资料、关联和取消关联CA卡。
 * 对话框改动后发出的"refreshuserinfo"广播使本页重新获取资料和关联信息。
 */
public class UserCenterActivity extends Activity implements View.OnClickListener, OnDataManagerListener {

	private TextView mTvName;
	private TextView mTvSignature;
	private TextView mTvGuanlian;
	/**
	 * Screen width in pixels, handed to each dialog's constructor.
	 */
	private int mWidthPixels;

	/**
	 * Reloads both the profile and the linked customers on every broadcast, whichever of them
	 * changed.
	 */
	private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			getUserInfo();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter);
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		mWidthPixels = outMetrics.widthPixels;
		mTvName = (TextView) findViewById(R.id.tvUCName);
		mTvSignature = (TextView) findViewById(R.id.tvUCSignature);
		mTvGuanlian = (TextView) findViewById(R.id.tvUCGuanlian);
		findViewById(R.id.btnUCBack).setOnClickListener(this);
		findViewById(R.id.tvModifyInfo).setOnClickListener(this);
		findViewById(R.id.tvUCAddGuanl).setOnClickListener(this);
		findViewById(R.id.tvUCGuanlianDel).setOnClickListener(this);
		// Registered before the first load so a refresh sent while the page is open is not missed;
		// onDestroy must unregister it or the activity leaks the receiver.
		registerReceiver(mRefreshReceiver, new IntentFilter("refreshuserinfo"));
		getUserInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mRefreshReceiver);
	}

	/** 重新获取用户资料和关联的客户；关联信息的缓存同时作废，营业厅和取消关联框随之取新的 */
	private void getUserInfo() {
		DataManager.getInstance().removeData(SDGetCustomerInfo.class);
		// Profile request with no query parameters; its reply comes back through
		// onDataSaveCompletion with DUserInfo.class.
		DataManager.getInstance().setData(this, "userInfo", DUserInfo.class, null, 1, 5000);
		JSONObject vars = new JSONObject();
		try {
			// The customer query is keyed by the current user name; a JSONException is only
			// printed and the request is still sent.
			vars.put("userName", DataManager.getInstance().getUniversalVars().getUser());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DataManager.getInstance().setData(this, "getCustomerInfo", SDGetCustomerInfo.class, vars);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnUCBack) {
			finish();
		} else if (v.getId() == R.id.tvModifyInfo) {
			// 修改框从已取得的资料预填
			if (DataManager.getInstance().getData(DUserInfo.class) != null) {
				new ModifyUserInfoDlg(this, R.style.mydialog, mWidthPixels).show();
			}
		} else if (v.getId() == R.id.tvUCAddGuanl) {
			new RelateCADlg(this, R.style.mydialog, mWidthPixels).show();
		} else if (v.getId() == R.id.tvUCGuanlianDel) {
			new DelRelateDlg(this, R.style.mydialog, mWidthPixels).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RelateCADlg opened the scanner on this activity; its reading goes to the dialog.
		if (requestCode == 1212 && resultCode == RESULT_OK) {
			// Only a successful result for request code 1212 is forwarded; the scanned text
			// travels in the "result" extra of the new broadcast.
			Intent it = new Intent("zxingscanresult");
			it.putExtra("result", data.getExtras().getString("result"));
			sendBroadcast(it);
		}
	}

	@Override
	public void onDataSaveCompletion(Class<?> cls, Object obj) {
		// The two callbacks are told apart by simple class name, so the loads can finish in either
		// order.
		if (cls.getSimpleName().equals(DUserInfo.class.getSimpleName())) {
			BeanUserInfo bean = ((DUserInfo) obj).getBean();
			mTvName.setText(bean.getNickname());
			mTvSignature.setText(bean.getPersonalitySignature());
		}
		if (cls.getSimpleName().equals(SDGetCustomerInfo.class.getSimpleName())) {
			// one line per customer number: "number operator: card, card"
			ArrayList<String> lines = new ArrayList<String>();
			// Example: customer 1001 with operator X and cards A and B gives the line "1001 X: A,
			// B"; a customer with no cards gives "1001 X: ".
			for (SBeanCustomerNumInfo bean : ((SDGetCustomerInfo) obj).getBean()) {
				ArrayList<String> cards = new ArrayList<String>();
				for (SBeanCAInfoItem item : bean.getCACardLst()) {
					cards.add(item.getCaNumber());
				}
				lines.add(bean.getCustomerNumber() + " " + bean.getOperatorName() + ": "
						+ TextUtils.join(", ", cards));
			}
			// Replaces the whole text on each reply; an empty customer list leaves the view empty.
			mTvGuanlian.setText(TextUtils.join("\n", lines));
		}
	}

	/**
	 * Errors and cancellations leave the last shown values in place.
	 */
	@Override
	public void onDataLoaderError(Class<?> cls, String method, Integer what, String status, String msg) {
	}

	@Override
	public void onDataLoaderCannel(Class<?> cls, String method) {
	}
}
