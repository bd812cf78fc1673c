/*
 * Shows the viewing history in a grid and lets the user delete entries or open a programme. The
 * adapter is filled from DTableHistory: onCreate starts a query and onDataSaveCompletion refreshes
 * the grid when the table reports back. The edit button is a two-step toggle: the first tap enters
 * edit mode, the second deletes the checked records and leaves it. Outside edit mode a tap stores
 * the programme ID and a return target in DataManager's cache and opens VodDetailActivity.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.beans.BeanHistory;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfo;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DTableHistory;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.ActivityTaskManager;
import com.torsazo.sanping.phone.ui.adpter.MyHistoryAdapter;

/**
 * 观看记录：MyHistoryAdapter显示DTableHistory，编辑状态下勾选删除，点击打开节目详情
 */
public class VodHistoryActivity extends Activity implements View.OnClickListener,
		OnDataManagerListener {
	private GridView mGridview;
	private ImageButton mbtnBack;
	private ImageButton mEdit;
	/**
	 * While true, item taps do not open details.
	 */
	private boolean isEdit = false;
	private MyHistoryAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vodhistory);
		mGridview = (GridView) findViewById(R.id.gvVodHistory);
		mbtnBack = (ImageButton) findViewById(R.id.imgbtnVFBack);
		mEdit = (ImageButton) findViewById(R.id.ibtnEdit);
		mbtnBack.setOnClickListener(this);
		mEdit.setOnClickListener(this);
		mAdapter = new MyHistoryAdapter(this);
		mGridview.setAdapter(mAdapter);
		mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!isEdit) {
					DataManager.getInstance().setCacheData("backUrl",
							"com.torsazo.sanping.phone.widget.VodHistoryActivity");
					BeanProgramInfo beanProgramInfo = new BeanProgramInfo();
					beanProgramInfo.setProgramID(((BeanHistory) mAdapter.getItem(position)).getProgramId());
					// Only the programme ID is set on the cached BeanProgramInfo.
					DataManager.getInstance().setCacheData(beanProgramInfo);
					ActivityTaskManager.getInstance().startActivity(VodHistoryActivity.this,
							new Intent("com.torsazo.sanping.phone.VODDETAIL"), VodDetailActivity.class.getName());
				}
			}
		});
		DataManager.getInstance().query(this, DTableHistory.class);
	}

	@Override
	public void onClick(View v) {
		if (v == mbtnBack) {
			finish();
		} else if (v == mEdit) {
			if (isEdit) {
				// 第二次点击删除勾选的记录
				DTableHistory.getInstance().delete(mAdapter.getDelList());
				mEdit.setImageResource(R.drawable.commen_button_trash_1);
			} else {
				mEdit.setImageResource(R.drawable.commen_button_trash_2);
			}
			isEdit = !isEdit;
			// Checks are cleared on both entering and leaving edit mode, so each session starts
			// with nothing selected; the delete above runs before this reset so it still sees the
			// checked rows.
			mAdapter.clearCheckFlag();
			mAdapter.setEdit(isEdit);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDataSaveCompletion(Class<?> cls, Object bean) {
		// Only the history table's callback refreshes the grid.
		if (DTableHistory.class.getName().equals(cls.getName())) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDataLoaderError(Class<?> cls, String method, Integer what, String status, String msg) {
	}

	@Override
	public void onDataLoaderCannel(Class<?> cls, String method) {
	}
}
