/*
 * Dialog listing a customer's recharge history. setData stores the customer number and operator
 * id, and it must come before show because onCreate reads them. onCreate builds an inline adapter
 * over mBeanList and asks DataManager for getRechargeHistory, with this dialog as listener. On
 * success the returned list replaces mBeanList and the adapter refreshes; on failure a toast is
 * shown.
 */
package com.torsazo.sanping.phone.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.beans.SBeanChargeHistory;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.SDGetChargeHistory;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.sanping.phone.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 默认客户的充值记录
 */
public class ChargeHistoryDlg extends Dialog implements OnDataManagerListener {

	private int mWidthPixels;
	private String mCusNum, mOperatorID;
	/**
	 * Starts empty so the list shows no rows until the reply arrives.
	 */
	private ArrayList<SBeanChargeHistory> mBeanList = new ArrayList<SBeanChargeHistory>();
	/**
	 * Created in onCreate and refreshed from onDataSaveCompletion.
	 */
	private BaseAdapter mAdapter;

	public ChargeHistoryDlg(Context context, int style, int dialogWidth) {
		super(context, style);
		mWidthPixels = dialogWidth;
	}

	/** 在show之前调用 */
	public void setData(String customerNumber, String operatorID) {
		mCusNum = customerNumber;
		mOperatorID = operatorID;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charge_history_dlg);
		// Example: a dialogWidth of 800 gives a window 780 wide; the height wraps the content.
		getWindow().setLayout(mWidthPixels * 39 / 40, ViewGroup.LayoutParams.WRAP_CONTENT);
		final LayoutInflater inflater = LayoutInflater.from(getContext());
		mAdapter = new BaseAdapter() {

			@Override
			public int getCount() {
				// Reads the mBeanList field on every call, so a list swapped in later is seen
				// without a new adapter.
				return mBeanList.size();
			}

			@Override
			public Object getItem(int pos) {
				return mBeanList.get(pos);
			}

			@Override
			public long getItemId(int pos) {
				return pos;
			}

			@Override
			public View getView(int pos, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.charge_his_item, null);
				}
				// Example: an amount of "1250" shows as "12.50元". Any order status other than "1"
				// shows as unpaid.
				SBeanChargeHistory bean = mBeanList.get(pos);
				((TextView) convertView.findViewById(R.id.tv_date)).setText(bean.getOrderDate());
				// 金额以分为单位，显示为元
				double amount = Double.valueOf(bean.getAmount());
				((TextView) convertView.findViewById(R.id.tv_sum)).setText(String.format("%.2f", amount / 100) + "元");
				((TextView) convertView.findViewById(R.id.tv_type)).setText("1".equals(bean.getOrderStatus()) ? "已支付" : "未支付");
				return convertView;
			}
		};
		((ListView) findViewById(R.id.list_his)).setAdapter(mAdapter);

		JSONObject vars = new JSONObject();
		try {
			vars.put("customerNumber", mCusNum);
			vars.put("operatorID", mOperatorID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The reply arrives later through this dialog's OnDataManagerListener callbacks.
		DataManager.getInstance().setData(this, "getRechargeHistory", SDGetChargeHistory.class, vars);
	}

	@Override
	public void onDataSaveCompletion(Class<?> cls, Object obj) {
		// Matching on the loader class's simple name ignores callbacks for other requests.
		if (cls.getSimpleName().equals(SDGetChargeHistory.class.getSimpleName())) {
			// Replaces the list rather than appending, so each reply shows only its own records.
			mBeanList = ((SDGetChargeHistory) obj).getBean();
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDataLoaderError(Class<?> cls, String method, Integer what, String status, String msg) {
		if (cls.getSimpleName().equals(SDGetChargeHistory.class.getSimpleName())) {
			SanpingToast.show("获取充值记录失败");
		}
	}

	/**
	 * Cancelled loads are ignored, leaving the list as it was.
	 */
	@Override
	public void onDataLoaderCannel(Class<?> cls, String method) {
	}
}
