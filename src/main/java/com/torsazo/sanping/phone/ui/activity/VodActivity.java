/*
 * Shows video-on-demand columns in a grid inside a sliding-menu screen. The column list is loaded
 * through DataManager: if it is already cached, initView builds the adapter at once; otherwise
 * onResume requests it and onDataSaveCompletion builds the adapter once it arrives. Tapping a
 * column stores it in DataManager's cache, clears any cached program list and starts the VODSUB
 * intent action. Skin changes recolor the background and redraw the grid.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DColumnInfoList;
import com.torsazo.ivideo.datacore.datastructure.DProgramInfoList;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.ActivityTaskManager;
import com.torsazo.sanping.phone.ui.BaseSlidingMenuActivity;
import com.torsazo.sanping.phone.ui.adpter.VodGridAdapter;

import org.json.JSONObject;

public class VodActivity extends BaseSlidingMenuActivity implements OnDataManagerListener {
	private GridView mGridView;
	private VodGridAdapter mVodGridAdapter;
	
	
	private LinearLayout mLl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		// Runs before this class's initView, which looks up views by id.
		super.initView(3, R.layout.vod);
		ActivityTaskManager.getInstance().putActivity(this.getClass().getName(), this);
		
		initView();
		setSkin();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	

	private void initView() {
		mLl = (LinearLayout) findViewById(R.id.ll);
		mGridView = (GridView) findViewById(R.id.gridView1);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// Taps on positions without a column are ignored.
            	if(mVodGridAdapter.getItem(position) != null){
	            	Intent intent = new Intent("com.torsazo.sanping.phone.VODSUB");
	            	Bundle bundle = new Bundle();
	            	
	            	// The chosen column reaches the next screen through DataManager's cache, not
	            	// through the intent; the bundle added below is empty.
	            	DataManager.getInstance().setCacheData(mVodGridAdapter.getItem(position));
	            	// Whatever reads DProgramInfoList next finds no cached list left from an
	            	// earlier selection.
	            	DataManager.getInstance().removeData(DProgramInfoList.class);
	            	
	            	intent.putExtras(bundle);
	            	VodActivity.this.startActivity(intent);
            	}
			}
		});
		// On a later visit the columns may already be cached, so the adapter is built now and the
		// progress bar hidden without waiting for a load.
		if( DataManager.getInstance().getData(DColumnInfoList.class) != null) {
			if(mVodGridAdapter == null){
				hideProgressBar();
				mVodGridAdapter = new VodGridAdapter(this, DataManager.getInstance().getData(DColumnInfoList.class).getBean());
				mGridView.setAdapter(mVodGridAdapter);
			}
		}
	}

	
	/**
	 * Called on every resume. With no cached columns it starts a load with empty JSON parameters
	 * and the result arrives in onDataSaveCompletion; otherwise it just redraws.
	 */
	private void initData() {
		if( DataManager.getInstance().getData(DColumnInfoList.class) == null) {
			JSONObject vars = new JSONObject();
			DataManager.getInstance().setData(this, "getColumnInfoList", DColumnInfoList.class, vars);
		}else{
			if(mVodGridAdapter != null)
				mVodGridAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDataSaveCompletion(Class<?> cls, Object obj) {
		// Classes are matched by simple name and other classes are ignored; the null check keeps
		// an adapter already built in initView from being replaced.
		if (cls.getSimpleName().equals(DColumnInfoList.class.getSimpleName())) {
			if(mVodGridAdapter == null){
			    mVodGridAdapter = new VodGridAdapter(this, DataManager.getInstance().getData(DColumnInfoList.class).getBean());
			    hideProgressBar();
			    mGridView.setAdapter(mVodGridAdapter);
			}
		}
	}

	/**
	 * Load errors get no handling here, so the grid keeps no adapter.
	 */
	@Override
	public void onDataLoaderError(Class<?> cls, String exception, Integer what,String status,String msg) {

	}
	
	@Override
	public void onDataLoaderCannel(Class<?> cls, String exception) {

	}

	/**
	 * The base class handles its own skin change first, then this screen reapplies its colors.
	 */
	@Override
	public void onSkinChanged(Context context) {
		super.onSkinChanged(context);
		setSkin();
	}

	private void setSkin() {
		mLl.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_1));
		// The adapter may not exist yet if data is still loading; when it does, the redraw lets
		// item views pick up the new skin.
		if(mVodGridAdapter != null){
			mVodGridAdapter.notifyDataSetChanged();
		}
	}
}
