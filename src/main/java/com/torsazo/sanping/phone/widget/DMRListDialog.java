/*
 * Lets the user pick a DLNA device from a list and then remote-control playback on it. Choosing a
 * media server plays the current item on the phone and closes the screen. Choosing a renderer
 * starts a connect sequence: ask for the transport state, stop it if it is playing, load the URI,
 * then play. DLNA callbacks report each step as an operation code. mHandle turns them into
 * MSG_SECCESS messages that swap the list for a control bar, update buttons and start a
 * once-per-second position poll. Playback state lives in static fields, so it stays the same
 * across instances of this screen.
 */
package com.torsazo.sanping.phone.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torsazo.dlna.control.AVTransportControl;
import com.torsazo.dlna.control.VolumeControl;
import com.torsazo.dlna.dataItem.CommonType;
import com.torsazo.dlna.dataItem.DetailItem;
import com.torsazo.dlna.dataItem.ReceivedType;
import com.torsazo.dlna.listener.OnControlPointListener;
import com.torsazo.ivideo.commom.UITool;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.adpter.DMRAdapter;

import org.teleal.cling.model.meta.Device;
import org.teleal.cling.support.model.TransportInfo;
import org.teleal.cling.support.model.TransportState;

/**
 * 设备列表界面和遥控界面
 */
@SuppressLint("HandlerLeak")
public class DMRListDialog extends BaseDialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener 
{
	/*-----------------------------------------对话框复查------------------------------------------*/
	/** 默认播放状态 */
	private static int mIsPlaying = -1;
	/** 默认静音状态  */
	private static boolean mIsMute = false;
	/** 默认音量大小  */
	private static int mVolume = 0;
	/** 是否初始化播放器  */
	private static boolean mInitPlayer = false;
	/*-----------------------------------------对话框复查------------------------------------------*/

	/*-------------------------------------遥控器当前播放标记--------------------------------------*/
	/** 总时间 */
	private static long mDuration = 0;
	/** 当前播放位置  */
	private static long mPosition = 0;
	/*-------------------------------------遥控器当前播放标记--------------------------------------*/
	
	/*-----------------------------------------遥控开关类型----------------------------------------*/
	/** 播放状态 */
	private final static int PLAY_STATUS_PLAYING = 0;
	/** 暂停状态 */
	private final static int PLAY_STATUS_PAUSE = 1;
	/** 停止状态 */
	private final static int PLAY_STATUS_STOP = -1;
	/*-----------------------------------------遥控开关类型----------------------------------------*/

	/*-----------------------------------------标记常量开始----------------------------------------*/
	/** 播放按钮 */
	private static final int ICC_BUTTON_PLAY = 0x3000;
	/** 停止按钮 */
	private static final int ICC_BUTTON_STOP = ICC_BUTTON_PLAY + 1;
	/** 静音按钮 */
	private static final int ICC_BUTTON_MUTE = ICC_BUTTON_PLAY + 4;

	/** 进度条 */
	private static final int ICC_SEEK_PROGRESS = ICC_BUTTON_PLAY + 2;
	/** 音量条 */
	private static final int ICC_SEEK_VOLUME = ICC_BUTTON_PLAY + 3;

	/**
	 * Update messages use MSG_BASE + 2, which keeps them apart from the success and failure codes.
	 */
	public static final int MSG_BASE = 0x8000;

	/** 成功消息 */
	private static final int MSG_SECCESS = 0x2000;
	/** 失败消息 */
	private static final int MSG_FAILURE = 0x2001;

	/** Msg Bundle 错误信息 */
	private static final String S_BUNDLE_MSG_ERROR = "ERR";
	/** Msg Bundle 操作 */
	private static final String S_BUNDLE_MSG_OPR = "OPR";

	/** 更新seekbar进度 */
	public static final int MSG_UPDATE_SEEKBAR = MSG_BASE + 2;
	/*-----------------------------------------标记常量结束----------------------------------------*/

	/*------------------------------------------依赖控件开始---------------------------------------*/
	/** 节目列表 */
	private ListView DMRListView;
	/** 消息标记 */
	private TextView control_dmr_textview;
	private ImageButton play_button_play_pause;
	private Button play_button_stop;
	private ImageButton play_button_mute;
	private SeekBar play_seekBar_progress;
	private SeekBar play_seekBar_volume;
	private LinearLayout mPlayControlBar;
	private TextView tv_time;
	/*------------------------------------------依赖控件结束---------------------------------------*/
	/** 安卓Activity */
	private Activity mContext;
	/** DLNA控制点回调 */
	private OnControlPointListener mControlPointListener;
	/** DMR适配器 */
	private DMRAdapter mAdapter;

	/** DMRAdapter item点击事件  */
	private DMRAdapter.DMRItemClickListener mOnItemClickListener;
	/** 进度条是否拖动 */
	boolean isDrag = false;

	/**
	 * Both seek bars run from 0 to 100. The progress bar shows position as a percentage of
	 * duration.
	 */
	private static final int PROGRESS_MAX = 100;
	
	/** 控制操作结果消息处理 */
	private Handler mHandle = new Handler(){
		// Runs on the thread that created mHandle. It is the only place that changes mIsPlaying
		// and the control-bar views in response to DLNA results.
		@Override
		public void handleMessage(Message msg) {
			// Messages without a bundle, such as MSG_UPDATE_SEEKBAR, read 0 here and do not use
			// it.
			int opration = msg.getData().getInt(S_BUNDLE_MSG_OPR);
			switch (msg.what)
			{
				case MSG_SECCESS:
				{
					// Every success re-anchors the window at the bottom, at screen width minus 10
					// pixels, and shows the control bar instead of the device list.
					WindowManager.LayoutParams wl = getWindow().getAttributes();
					wl.width=getResources().getDisplayMetrics().widthPixels-10;
					wl.gravity = Gravity.BOTTOM;
					getWindow().setAttributes(wl);
					DMRListView.setVisibility(View.GONE);
					mPlayControlBar.setVisibility(View.VISIBLE);
					control_dmr_textview.setText(mContext.getResources()
							.getString(R.string.title_dmr_control_dialog));
					switch (opration) {
					// 播放
					case 4097:
						mIsPlaying = PLAY_STATUS_PLAYING;
						play_button_play_pause
								.setBackgroundResource(R.drawable.play_button_play_1);
						// 播放成功时发送更新进度条的消息
						mHandle.sendEmptyMessage(MSG_UPDATE_SEEKBAR);
						break;

					// 暂停
					case 4099:
						mIsPlaying = PLAY_STATUS_PAUSE;
						play_button_play_pause
								.setBackgroundResource(R.drawable.btn_player_play);
						break;

					// 停止
					case 4098:
						mIsPlaying = PLAY_STATUS_STOP;
						break;
					case 4130:
						// 将获取的音量数据设置进度条进度.
						play_seekBar_volume.setProgress(mVolume);
						break;

					case 4131:
						// A successful 4131 triggers a mute query. Its answer comes back as
						// GET_MUTE, which posts 4132 to update the icon.
						VolumeControl.GetVolumeControl().GetMuteAction();
						break;

					case 4132:
						if(mIsMute)
							play_button_mute.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.play__button_voice_1));
						else
							play_button_mute.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.play__button_voice_2));
						break;
					default:
						break;
					}
					break;
				}
				// 总时间取自推送条目的时长 "h:m:s"; 播放中每秒向渲染器查询一次播放位置
				case MSG_UPDATE_SEEKBAR:
				{
					// The duration is read from the first resource of the current item on every
					// tick. It is converted with CommonType.TimeToLong, and when it is null the
					// previous mDuration is kept.
					String duration = DetailItem.GetDetailItem().GetItem().getResources().get(0).getDuration();
					if (duration != null) {
						mDuration = CommonType.TimeToLong(duration);
						setTvTime();
					}
					if (mIsPlaying == PLAY_STATUS_PLAYING) {
						AVTransportControl.GetAVTransportControl().GetPositionInfo();
						// Removing queued ticks before posting keeps a single polling loop, even
						// when play succeeds more than once.
						mHandle.removeMessages(MSG_UPDATE_SEEKBAR);
						mHandle.sendEmptyMessageDelayed(MSG_UPDATE_SEEKBAR, 1000);
					}
					break;
				}
				default:
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dlna_main);
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		wl.width=getResources().getDisplayMetrics().widthPixels-10;
		wl.gravity = Gravity.CENTER;
		getWindow().setAttributes(wl);
		// The dialog is itself an Activity, so getIntent, finish, startActivity and runOnUiThread
		// act on this screen.
		mContext = this;
		control_dmr_textview = (TextView) findViewById(R.id.control_dmr_textview);
		DMRListView = (ListView) findViewById(R.id.DMRListView);
		mPlayControlBar = (LinearLayout) findViewById(R.id.play_control_bar);
		DMRListView.setVisibility(View.VISIBLE);
		control_dmr_textview.setText(mContext.getResources().getString(
				R.string.title_dmr_dialog));
		mPlayControlBar.setVisibility(View.GONE);
		InitControlBarWidget();
		// 设置控制点操作结果的监听器
		mControlPointListener = new OnControlPointListener() {

			@Override
			public void onSuccessListener(int option) {
				try {
					switch (option) {
					// 停止成功后重新设置URI
					case 4098:
						// The renderer is only reloaded after a stop that belongs to the initial
						// connect. A stop pressed by the user leaves it stopped.
						if (mInitPlayer) {
							String Uri = getIntent().getStringExtra("externURI");
							if (Uri != null) {
								AVTransportControl.GetAVTransportControl().SetURI(Uri);
							} else {
								AVTransportControl.GetAVTransportControl().SetURI();
							}
						}
						break;
					// 设置URI成功后开始播放
					case 4102:
						AVTransportControl.GetAVTransportControl().Play();
						// Clearing mInitPlayer ends the connect phase. After this, TRANSPORT_INFO
						// and stop results no longer reload the URI, and onStop no longer stops
						// the renderer.
						mInitPlayer = false;
						break;

					default:
						break;
					}
					// Every success code, including 4098 and 4102 handled above, is forwarded to
					// mHandle so the UI updates.
					Message msg = new Message();
					msg.what = MSG_SECCESS;
					Bundle b = new Bundle();
					b.putInt(S_BUNDLE_MSG_OPR, option);
					msg.setData(b);
					mHandle.sendMessage(msg);
				}catch (Exception e) {
					e.printStackTrace();
					mContext.finish();
				}
			}

			

			@Override
			public void onFailureListener(int option, String message) {
				try {
					Message msg = new Message();
					msg.what = MSG_FAILURE;
					Bundle b = new Bundle();
					b.putString(S_BUNDLE_MSG_ERROR, message);
					b.putInt(S_BUNDLE_MSG_OPR, option);
					msg.setData(b);
					// Any failed control operation closes this screen.
					mContext.finish();
					mHandle.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					mContext.finish();
				}
			}

			@Override
			public void onReceivedListener(ReceivedType option, Object data) {
				try {
					// -1 means no success message is sent. TRANSPORT_INFO and POSITION_INFO always
					// leave it at -1.
					int operate = -1;
					switch (option) {
					case GET_VOLUME:
						// The data object's type follows the received type: Integer for volume,
						// Boolean for mute, a time string for position and TransportInfo for the
						// transport state.
						mVolume = (Integer) data;
						operate = 4130;

						break;
					case GET_MUTE:
						mIsMute = (Boolean) data;
						operate = 4132;
						break;
					case POSITION_INFO:
						// 只刷新时间和进度条, 不走成功消息(它每次都重设窗口)
						mPosition = CommonType.TimeToLong((String) data);
						// setTvTime changes views, so it is posted to the UI thread instead of
						// going through mHandle.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								setTvTime();
							}
						});
						break;
					case TRANSPORT_INFO:
						TransportInfo transportInfo = (TransportInfo) data;
						// Only on first connect: a renderer that is already playing is stopped
						// first, and the stop callback loads the URI. In both cases the "externURI"
						// intent extra is used when present; otherwise the no-argument SetURI() is called.
						if (mInitPlayer) {
							if (transportInfo.getCurrentTransportState() == TransportState.PLAYING) {
								AVTransportControl.GetAVTransportControl()
										.Stop();
							} else {
								String Uri = getIntent().getStringExtra(
										"externURI");
								if (Uri != null) {
									AVTransportControl.GetAVTransportControl()
											.SetURI( Uri);
								} else {
									AVTransportControl.GetAVTransportControl()
											.SetURI();
								}
							}
						}
						break;
					default:
						break;
					}

					if (operate != -1) {
						Message msg = new Message();
						msg.what = MSG_SECCESS;
						Bundle b = new Bundle();
						b.putInt(S_BUNDLE_MSG_OPR, operate);
						msg.setData(b);
						mHandle.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mContext.finish();
				}
			}

		};

		// ListView中item点击事件监听器
		mOnItemClickListener = new DMRAdapter.DMRItemClickListener() {
			@Override
			public void onClick(Device<?, ?, ?> device) {
				// 如果进入的是服务端直接播放
				if (device.getType().getType().equals("MediaServer")) {
					// A first resource value containing "audio-item-" is opened as audio/mp3;
					// anything else is opened as video/mp4.
					Intent it = new Intent(Intent.ACTION_VIEW);
					Uri uri;
					if (DetailItem.GetDetailItem().GetItem().getResources()
							.get(0).getValue().contains("audio-item-")) {
						it.setDataAndType(Uri.parse(DetailItem
								.GetDetailItem().GetItem().getResources()
								.get(0).getValue()), "audio/mp3");
					} else {
						uri = Uri
								.parse(DetailItem.GetDetailItem().GetItem()
										.getResources().get(0).getValue());
						it.setDataAndType(uri, "video/mp4");
					}
					startActivity(it);
					mContext.finish();
				} else {
					// Setting mInitPlayer before binding lets the TRANSPORT_INFO answer start the
					// stop-or-load sequence.
					mInitPlayer = true;
					// 绑定服务（调用其方法）
					AVTransportControl.GetAVTransportControl()
							.SetAVTransportService(device, mControlPointListener);
					AVTransportControl.GetAVTransportControl()
							.GetTransportInfosAct();
				}
			}
		};
		mAdapter = new DMRAdapter(this, mOnItemClickListener);
		DMRListView.setAdapter(mAdapter);

	}

	/*-----------------------------------------控制模块开始----------------------------------------*/
	/**
	 * 初始化播放控件.
	 */
	private void InitControlBarWidget() {
		// 按钮和进度条设为固定的ID
		play_button_play_pause = (ImageButton) findViewById(R.id.play_button_play_pause);
		play_button_stop = (Button) findViewById(R.id.play_button_stop);
		play_button_mute = (ImageButton) findViewById(R.id.play_button_mute);
		play_seekBar_progress = (SeekBar) findViewById(R.id.play_seekBar_progress);
		play_seekBar_volume = (SeekBar) findViewById(R.id.play_seekBar_volume);
		tv_time = (TextView) findViewById(R.id.tvTime);

		// The fixed ids let onClick and the seek-bar callbacks switch on constants instead of
		// resource ids.
		play_button_play_pause.setId(ICC_BUTTON_PLAY);
		play_button_stop.setId(ICC_BUTTON_STOP);
		play_button_mute.setId(ICC_BUTTON_MUTE);
		// 进度条id
		play_seekBar_progress.setId(ICC_SEEK_PROGRESS);
		play_seekBar_progress.setMax(PROGRESS_MAX);
		// 音量条id
		play_seekBar_volume.setId(ICC_SEEK_VOLUME);
		play_seekBar_volume.setMax(PROGRESS_MAX);

		play_button_play_pause.setOnClickListener(this);
		play_button_stop.setOnClickListener(this);
		play_button_mute.setOnClickListener(this);
		// 进度条的拖动监听
		play_seekBar_progress.setOnSeekBarChangeListener(this);
		// 音量条的拖动监听
		play_seekBar_volume.setOnSeekBarChangeListener(this);

	}

	// 遥控器点击事件监听
	@Override
	public void onClick(View v) {
		// 根据按钮ID判断
		switch (v.getId())
		{
			// The action depends on the current state: stopped reloads the URI with no argument,
			// paused resumes, and playing pauses.
			case ICC_BUTTON_PLAY:
				if (mIsPlaying == PLAY_STATUS_STOP) {
					AVTransportControl.GetAVTransportControl().SetURI();
				}
				if (mIsPlaying == PLAY_STATUS_PAUSE) {
					AVTransportControl.GetAVTransportControl().Play();
				}
				if (mIsPlaying == PLAY_STATUS_PLAYING) {
					AVTransportControl.GetAVTransportControl().Pause();
				}
				break;
			case ICC_BUTTON_MUTE:
				// The icon is not changed here; it follows mIsMute once the mute state comes back
				// as 4132.
				if(mIsMute)
					VolumeControl.GetVolumeControl().SetMute(false);
				else
					VolumeControl.GetVolumeControl().SetMute(true);
				break;
			case ICC_BUTTON_STOP:
				// The 4098 success only reloads the URI while mInitPlayer is set, so a user stop
				// leaves the renderer stopped.
				AVTransportControl.GetAVTransportControl().Stop();
				break;
		}
	}
	// 实现点击seekbar拖动进度条后更新播放进度监听事件
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// 根据ID判断
		switch (seekBar.getId()) {
		case ICC_SEEK_PROGRESS:
			// Seeks only while the user drags and a duration is known, so calls to setProgress
			// from setTvTime do not send seeks. Example: progress 50 with mDuration 200 sets
			// mPosition to 100 and seeks to CommonType.LongToTime(100).
			if (isDrag&&mDuration != 0) {
				mPosition = (long) (progress/100f*mDuration);
				setTvTime();
				AVTransportControl
						.GetAVTransportControl()
						.Seek(CommonType
								.LongToTime((progress / 100f)
										* mDuration));
				
			}
			break;
		case ICC_SEEK_VOLUME:
			// fromUser is not checked, so setProgress(mVolume) from a volume result also reaches
			// SetVolumeAction with the same value.
			VolumeControl.GetVolumeControl().SetVolumeAction(progress);
			break;
		default:
			break;
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

		switch (seekBar.getId()) {
		case ICC_SEEK_PROGRESS:

			// While isDrag is set, setTvTime stops moving the bar, so polling does not fight the
			// user's thumb.
			isDrag = true;
			break;
		default:
			break;
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		switch (seekBar.getId()) {
		case ICC_SEEK_PROGRESS:

			isDrag = false;
			break;
		default:
			break;
		}

	}
	
	/**
	 * Nothing happens until a duration is known, which also avoids dividing by zero. Both times
	 * are multiplied by 1000 before formatting. Example: mPosition 30 and mDuration 120 give
	 * progress 30*100/120 = 25.
	 */
	private void setTvTime() {
		if(mDuration != 0 && tv_time != null) {
			// 获取当前播放时间
			tv_time.setText(UITool.getSeekBarTime((int)mPosition * 1000) + "/" + UITool.getSeekBarTime((int)mDuration * 1000));
			if(play_seekBar_progress != null && !(isDrag)) {
				// 进度条设置进度
				play_seekBar_progress.setProgress((int)((mPosition * PROGRESS_MAX)/mDuration));
			}
		}
	}
	/*-----------------------------------------控制模块结束----------------------------------------*/
	
	@Override
	protected void onStop()
	{
		super.onStop();
		// This only runs while a connect is still in progress. It stops the renderer, clears the
		// shared position and duration, and ends polling; once playback has started, onStop leaves
		// the renderer alone.
		if(mHandle != null && mInitPlayer)
		{
			mInitPlayer = false;
			AVTransportControl.GetAVTransportControl().Stop();
			mDuration = 0;
			mPosition = 0;
			play_seekBar_progress.setProgress(0);
			mHandle.removeMessages(MSG_UPDATE_SEEKBAR);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// 界面关闭后不再查询播放位置
		mHandle.removeMessages(MSG_UPDATE_SEEKBAR);
	}
}
