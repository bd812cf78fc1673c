/*
 * Lists the user's linked customers, each with a spinner of its CA cards and a checkbox marking
 * the default customer. The spinner choice per customer is kept in mSelectedCa, so it survives
 * view recycling and is reused when a non-default row is ticked. Ticking a non-default row calls
 * OnSetDefCA with that customer and its chosen card; changing the card of the default row calls
 * OnCAChanged. The default flag is never changed here: rows change only when setData receives a
 * new list.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.torsazo.ivideo.datacore.beans.SBeanCAInfoItem;
import com.torsazo.ivideo.datacore.beans.SBeanCustomerNumInfo;
import com.torsazo.sanping.phone.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 营业厅"我的产品"里关联的客户：每行一个客户及其CA卡。勾选非默认客户即请求把它(连同所选的卡)设为默认；
 * 默认客户换卡时通知监听者，以显示该卡已订购的产品。
 */
public class BusinessCustomerNumAdapter extends BaseAdapter {

	private LayoutInflater mInflator;
	private Context mCtx;
	private ArrayList<SBeanCustomerNumInfo> mBeanList;
	private OnSetDefaultCAListener mListener;
	/** 客户编号 → 该行所选的CA卡 */
	private HashMap<String, String> mSelectedCa = new HashMap<String, String>();

	public BusinessCustomerNumAdapter(Context context, OnSetDefaultCAListener listener) {
		mCtx = context;
		mInflator = LayoutInflater.from(context);
		mListener = listener;
	}

	public void setData(ArrayList<SBeanCustomerNumInfo> beanList) {
		mBeanList = beanList;
		// A new list drops earlier card choices, so customer numbers from the old list cannot
		// preselect cards.
		mSelectedCa.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (mBeanList == null ? 0 : mBeanList.size());
	}

	@Override
	public Object getItem(int pos) {
		return (mBeanList == null || pos >= mBeanList.size() || pos < 0 ? null : mBeanList.get(pos));
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = mInflator.inflate(R.layout.customer_item, null);
		}
		// Needs setData to have supplied a list; getCount keeps pos in range.
		final SBeanCustomerNumInfo bean = mBeanList.get(pos);
		final boolean isDefault = "1".equals(bean.getDefaultCustomerFlg());
		((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getCustomerName());
		((TextView) convertView.findViewById(R.id.tv_cnum)).setText(bean.getCustomerNumber());
		((TextView) convertView.findViewById(R.id.tv_operator)).setText(bean.getOperatorName());

		// 默认卡排在最前
		final ArrayList<String> cards = new ArrayList<String>();
		// Example: A (flag 0), B (flag 1), C (flag 0) gives [B, A, C]; the default card sits at
		// index 0, which the spinner shows when nothing is remembered.
		for (SBeanCAInfoItem item : bean.getCACardLst()) {
			if ("1".equals(item.getDefaultFlg())) {
				cards.add(0, item.getCaNumber());
			} else {
				cards.add(item.getCaNumber());
			}
		}
		Spinner spinner = (Spinner) convertView.findViewById(R.id.spinner_card);
		// Cleared before the new adapter and selection are applied, because a recycled row still
		// carries a listener bound to another customer.
		spinner.setOnItemSelectedListener(null);
		ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(mCtx,
				android.R.layout.simple_spinner_item, cards);
		arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(arr_adapter);
		String selected = mSelectedCa.get(bean.getCustomerNumber());
		// A remembered card missing from the current list is ignored and the spinner keeps its
		// first entry.
		if (selected != null && cards.indexOf(selected) >= 0) {
			spinner.setSelection(cards.indexOf(selected));
		}
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String caNum = cards.get(position);
				mSelectedCa.put(bean.getCustomerNumber(), caNum);
				// Only the default customer's card change is reported; other rows just remember
				// the choice for a later OnSetDefCA.
				if (isDefault) {
					mListener.OnCAChanged(caNum);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		final CheckBox chk = (CheckBox) convertView.findViewById(R.id.check_box);
		chk.setChecked(isDefault);
		chk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isDefault) {
					// 默认客户不能取消，只能把别的客户设为默认
					chk.setChecked(true);
					return;
				}
				String caNum = mSelectedCa.get(bean.getCustomerNumber());
				// Falls back to the first card, which is the default one if any; a customer
				// without cards sends null.
				if (caNum == null && cards.size() > 0) {
					caNum = cards.get(0);
				}
				mListener.OnSetDefCA(bean.getCustomerName(), bean.getOperatorID(), caNum,
						bean.getCustomerNumber());
			}
		});
		return convertView;
	}

	public interface OnSetDefaultCAListener {
		public void OnSetDefCA(String customerName, String operatorID, String caNumber, String customerNum);

		public void OnCAChanged(String caNum);
	}
}
