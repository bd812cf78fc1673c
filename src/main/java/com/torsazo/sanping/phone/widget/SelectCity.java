/*
 * A dialog that shows the locations held by DataManager's DLocation data in a grid and lets the
 * user pick one. Names and codes are parallel lists, read by the same index. A tap records the
 * pending choice and tells the adapter to highlight it. OK passes the chosen name and code to the
 * onCitySelectListener, while Cancel and Back report a cancel; each path then closes the dialog
 * with cancel().
 */
package com.torsazo.sanping.phone.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.torsazo.ivideo.commom.UITool;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.datastructure.DLocation;
import com.torsazo.sanping.phone.AppApplication;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.adpter.LocationGridAdapter;

import java.util.List;

public class SelectCity extends Dialog implements View.OnClickListener{
	private GridView mGridView;
	private List<String> mCodes;
	private List<String> mNames;
	private LocationGridAdapter mAdapter = null;
	/**
	 * Both stay "" if there are no locations, so OK then reports two empty strings; otherwise
	 * onCreate starts them at the first entry.
	 */
	private String mCode = "";
	private String mName = "";
	private Context mContext;
	private onCitySelectListener mListener;
	public SelectCity(Context context, int theme, int width, onCitySelectListener l) {
		super(context, theme);
		mCodes = null;
		mNames = null;
		mContext = context;
		mListener = l;
	}
	public SelectCity(Context context, int width, onCitySelectListener l) {
		super(context);
		mCodes = null;
		mNames = null;
		mContext = context;
		mListener = l;
	}
	public SelectCity(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener, int width, onCitySelectListener l) {
		super(context, cancelable, cancelListener);
		mCodes = null;
		mNames = null;
		mContext = context;
		mListener = l;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectcity);
		findViewById(R.id.btnOk).setOnClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);
		mGridView = (GridView)findViewById(R.id.gridView1);
		mNames = DataManager.getInstance().getData(DLocation.class).getLocations();
		mCodes = DataManager.getInstance().getData(DLocation.class).getLocationKey();
		if (mNames != null && mNames.size() > 0) {
			mCode = mCodes.get(0);
			mName = mNames.get(0);
			// Height is (count/2 + 2) * 50 + 100 dp, converted to pixels; for 10 codes that is (5
			// + 2) * 50 + 100 = 450 dp. If the result exceeds AppApplication.screenHeiht, it
			// becomes that height minus 200 pixels.
			int h = UITool.dip2px(mContext, (mCodes.size()/2 + 2 ) * 50 + 100);
			if (h > AppApplication.screenHeiht) {
				h = AppApplication.screenHeiht - 200;
			}
			// -1 is MATCH_PARENT for the width.
			findViewById(R.id.rl).setLayoutParams(new FrameLayout.LayoutParams(-1, h));
		}
		if (mAdapter == null) {
			mAdapter = new LocationGridAdapter(mContext, mCodes, mNames);
			mGridView.setAdapter(mAdapter);
		}
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// mCodes and mNames must share length and order, or the name and code reported would
			// not match.
			mCode = mCodes.get(position);
			mName = mNames.get(position);
			mAdapter.setSelectCode(mCode);
			mAdapter.notifyDataSetChanged();
		}
	});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnOk) {
			// The listener receives the name first and then the code.
			mListener.onCitySelect(mName, mCode);
			cancel();
		}else if (v.getId() == R.id.btnCancel) {
			mListener.onCityCancle();
			cancel();
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back reports a cancel to the listener, just as the Cancel button does.
		mListener.onCityCancle();
		cancel();
	}
	
	
	public interface onCitySelectListener{
		void onCitySelect(String name, String code);
		void onCityCancle();
	}
}
