/*
 * Live category screen: a three-column grid of categories, where a tap opens a screen chosen by
 * the category id. onResume shows the cached category list if there is one, or else requests it.
 * The reply comes back in onDataSaveCompletion, which replaces the grid adapter. setSkin and
 * onSkinChanged keep the container background in line with the active skin.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DLiveCategoryList;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.ActivityTaskManager;
import com.torsazo.sanping.phone.ui.BaseSlidingMenuActivity;
import com.torsazo.sanping.phone.ui.adpter.LiveCategoryGridAdapter;

import org.json.JSONObject;

public class LiveActivity extends BaseSlidingMenuActivity implements OnDataManagerListener {
	private GridView mGrid;
	private LiveCategoryGridAdapter mAdapter;
	private LinearLayout mContainer;
	/**
	 * Holds this activity; the adapters and the click handler use it as their context.
	 */
	private Activity mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		super.initView(2, R.layout.live_category);
		ActivityTaskManager.getInstance().putActivity(getClass().getName(), this);
		mContext = this;
		initView();
		setSkin();
	}

	@Override
	protected void onPause() {
		super.onPause();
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
		mContainer = (LinearLayout) findViewById(R.id.ll_container);
		mGrid = (GridView) findViewById(R.id.grid_category);
		// Fixed at three columns in code, whatever the layout file says.
		mGrid.setNumColumns(3);
		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picks the target by category id: letv opens a web view with AppConfig.leTvUrl,
				// liveSD and netchannel open LIVEOTHER, and every other id, including all and
				// hotchannel, opens LIVELIST. The id and name are always attached. Any exception,
				// such as a null id throwing on equals, is swallowed, and then the tap does
				// nothing.
				try {
					String categoryId = mAdapter.getItem(position).getCategoryID();
					String categoryName = mAdapter.getItem(position).getCategoryName();
					Intent it = new Intent();
					if (categoryId.equals("all")) {
						it.setAction("com.torsazo.sanping.phone.LIVELIST");
					} else if (categoryId.equals("hotchannel")) { //热播频道
						it.setAction("com.torsazo.sanping.phone.LIVELIST");
					} else if (categoryId.equals("letv")) { //乐视
						it.setAction("com.torsazo.sanping.phone.BUSINESSWEBVIEW");
						it.putExtra("url", AppConfig.leTvUrl);
					} else if (categoryId.equals("liveSD") || categoryId.equals("netchannel")) { 
						it.setAction("com.torsazo.sanping.phone.LIVEOTHER");
					} else {
						it.setAction("com.torsazo.sanping.phone.LIVELIST");
					}
					it.putExtra("categoryId", categoryId);
					it.putExtra("categoryName", categoryName);
					mContext.startActivity(it);
				} catch (Exception e) {
				}

			}
		});
	}

	/**
	 * If the category list is cached, the adapter is built only once and kept across resumes. If
	 * not, the fetched list arrives in onDataSaveCompletion.
	 */
	private void initData() {
		if (DataManager.getInstance().getData(DLiveCategoryList.class) == null) {
			JSONObject vars = new JSONObject();

			DataManager.getInstance().setData(this, "getLiveCategoryList", DLiveCategoryList.class, vars);
		} else {
			hideProgressBar();
			if (mAdapter == null) {
				mAdapter = new LiveCategoryGridAdapter(mContext,
						DataManager.getInstance().getData(DLiveCategoryList.class).getBean());

				mGrid.setAdapter(mAdapter);
			}
		}
	}

	@Override
	public void onDataSaveCompletion(Class<?> cls, Object obj) {
		// Each fetch builds a new adapter and replaces the grid's adapter, so later taps read the
		// fresh list.
		if (DLiveCategoryList.class.getName().equals(cls.getName())) {
			hideProgressBar();
			mAdapter = new LiveCategoryGridAdapter(mContext, ((DLiveCategoryList) obj).getBean());
			mGrid.setAdapter(mAdapter);
		}
	}

	@Override
	public void onDataLoaderError(Class<?> cls, String method, Integer what, String status, String msg) {

	}

	@Override
	public void onDataLoaderCannel(Class<?> cls, String method) {

	}

	@Override
	public void onSkinChanged(Context context) {
		super.onSkinChanged(context);
		setSkin();
	}

	private void setSkin() {
		// SkinManager supplies the color, so a skin change picks up that skin's bgcolor_1.
		mContainer.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_1));
	}

}
