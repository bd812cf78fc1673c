/*
 * Shows the progress of an app update download as a dialog-style activity and hands the finished
 * file to the package installer. On creation it registers itself with the AppDownloader singleton,
 * which then reports start, progress, error and finish through the listener callbacks. Those
 * callbacks update the bar, and on finish they launch the installer, queue an install notification
 * and close the screen. The cancel button and onStop both go through finishSelf, whose result
 * depends on the update flag held in DataManager.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torsazo.ivideo.commom.ApkProvider;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.absclass.AbsBaseActvity;
import com.torsazo.ivideo.datacore.datastructure.DUpdateInfo;
import com.torsazo.ivideo.notification.NotificationType;
import com.torsazo.ivideo.notification.NotifyItem;
import com.torsazo.ivideo.notification.NotifyQueue;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.ActivityTaskManager;
import com.torsazo.sanping.phone.update.AppDownloader;

public class DialogUpdateProgressActivity extends AbsBaseActvity implements View.OnClickListener,AppDownloader.OnDownloadProgressListener{

	private static final int PROGRESS_MAX = 1000;
	private ImageView mClose;
	private Button mCancel;
	private ProgressBar mProgress;
	
	@Override
	public void handleMessage(Message msg) {
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Broadcasts the finish action before building this screen.
		sendBroadcast(new Intent("torsazo.broadcast.activity.finish"));
		setContentView(R.layout.dialog_update_progress);
		// Touches outside the dialog do not dismiss it.
		this.setFinishOnTouchOutside(false);
		mClose = (ImageView)findViewById(R.id.update_progress_dialog_close);
		mClose.setOnClickListener(this);
		mCancel = (Button)findViewById(R.id.btnCancel);
		mCancel.setOnClickListener(this);
		mProgress = (ProgressBar)findViewById(R.id.update_progress);
		mProgress.setMax(PROGRESS_MAX);
		AppDownloader.getInstance().registerListener(this);
		// The bar stays indeterminate until the downloader's first start or progress callback
		// switches it off.
		mProgress.setIndeterminate(true);
		// A new download starts only when getDownloadStatus() reports false, using the app URL
		// from the cached DUpdateInfo.
		if(!AppDownloader.getInstance().getDownloadStatus()){
			DUpdateInfo tmp = DataManager.getInstance().getData(DUpdateInfo.class);
			AppDownloader.getInstance().startDownload(tmp.getBean().getAppUrl());
		}
		TextView tv = (TextView)findViewById(R.id.tvAboutUsMsg);
		tv.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_11));
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==mCancel.getId()){
			finishSelf();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters so the downloader singleton stops calling back into this destroyed activity.
		AppDownloader.getInstance().unRegisterListener();
	}
	@Override
	public void onDownloadError() {
	}

	@Override
	public void onStartUpdate(int total) {
		mProgress.setIndeterminate(false);
	}

	@Override
	public void onProgressUpdate(int readed, int total) {
		mProgress.setIndeterminate(false);
		float progress = (float)readed/(float)total;
		// The fraction is scaled to the bar's 0–1000 range, e.g. 3 of 8 bytes gives 0.375, so the
		// progress is 375.
		int _progress = (int)(progress*PROGRESS_MAX);
		mProgress.setProgress(_progress);
	}

	@Override
	public void onDownloadFinish(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW); 
		intent.setDataAndType(ApkProvider.getUri(this, path), "application/vnd.android.package-archive"); 
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(intent); 
		
		NotifyItem item = new NotifyItem();
		item.setType(NotificationType.INSTALL);
		// The notice id comes from the launching intent's extra keyed by NotifyItem's simple name,
		// or -1 when absent.
		item.setNoticeId(getIntent().getIntExtra(NotifyItem.class.getSimpleName(), -1));
		item.setIcon(R.drawable.ic_update);
		item.setTickerText(getString(R.string.softwareupdate));
		item.setContentTitle(getString(R.string.downloadfinished));
		item.setContentText(getString(R.string.clickinstall));
		// The notification carries the downloaded file path.
		item.setExtraData(path);
		NotifyQueue.getInstance().addNotify(item);
		sendBroadcast(new Intent("torsazo.broadcast.notify"));
		
		finish();
	}
	
	private void finishSelf(){
		finish();
		// A forced update ("1") closes the whole app when cancelled
		if("1".equals(DataManager.getInstance().getData(DUpdateInfo.class).getBean().getFlag())){
			ActivityTaskManager.getInstance().closeAllActivity();
		}else{
			// On a non-forced cancel, the cached "updateFlag" entry is set to true.
			DataManager.getInstance().setCacheData("updateFlag", true);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Every stop runs finishSelf, so leaving this screen has the same effect as pressing
		// cancel.
		finishSelf();
	}
}
