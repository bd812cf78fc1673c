/*
 * Shows programme reminders in one ListView that swaps between two RemindListAdapter instances,
 * one built with false and one with true, and shows the current adapter's row count beside the
 * list. The edit button flips both adapters' isEditFlag together, so switching pages keeps the
 * same edit state. Only the first adapter gets the activity handler, and its message 1638 updates
 * the count. When the activity is finishing, onPause deletes the first adapter's getDelList() from
 * DTableRemind.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torsazo.ivideo.datacore.absclass.AbsBaseActvity;
import com.torsazo.ivideo.datacore.datastructure.DTableRemind;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.adpter.RemindListAdapter;

/**
 * 我的预约：已预约与已过期的节目提醒分两页显示，编辑状态下删除；
 * 离开时删除已预约页中取消了预约的节目
 */
public class RemindActivity extends AbsBaseActvity implements View.OnClickListener {
	private ListView mListView;
	private TextView mTvCount;
	private RemindListAdapter mBookAdapter;
	private RemindListAdapter mExpiredAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remind);
		mListView = (ListView) findViewById(R.id.lstRmd);
		mTvCount = (TextView) findViewById(R.id.tvCount);
		findViewById(R.id.imgbtnRmdBack).setOnClickListener(this);
		findViewById(R.id.remind_btnEdit).setOnClickListener(this);
		findViewById(R.id.ibtnBook).setOnClickListener(this);
		findViewById(R.id.ibtnExpired).setOnClickListener(this);
		// 已预约页的适配器先建，已过期页共用它的选择表
		mBookAdapter = new RemindListAdapter(this, false);
		mExpiredAdapter = new RemindListAdapter(this, true);
		mBookAdapter.setHandler(mHandler);
		showList(mBookAdapter);
	}

	private void showList(RemindListAdapter adapter) {
		mListView.setAdapter(adapter);
		mTvCount.setText(String.valueOf(adapter.getCount()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtnRmdBack:
			finish();
			break;
		case R.id.remind_btnEdit:
			// Toggles the shared edit state; the second adapter copies it so both pages always
			// agree, whichever one is showing.
			mBookAdapter.isEditFlag = !mBookAdapter.isEditFlag;
			mExpiredAdapter.isEditFlag = mBookAdapter.isEditFlag;
			((RemindListAdapter) mListView.getAdapter()).notifyDataSetChanged();
			break;
		case R.id.ibtnBook:
			showList(mBookAdapter);
			break;
		case R.id.ibtnExpired:
			showList(mExpiredAdapter);
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isFinishing() limits the deletion to leaving the screen; a pause for another activity or
		// the screen turning off leaves the table untouched.
		if (isFinishing()) {
			DTableRemind.getInstance().delete(mBookAdapter.getDelList());
		}
	}

	@Override
	public void handleMessage(Message msg) {
		// 1638：编辑状态下删除了一行
		if (msg.what == 1638) {
			// Reads the count from whichever adapter is showing, not always the first.
			mTvCount.setText(String.valueOf(mListView.getAdapter().getCount()));
		}
	}
}
