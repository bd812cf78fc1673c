/*
 * Coordinates set-top box discovery, push and pull, turning each outcome into a MSG_* code for the
 * screen's Handler. match, push and pull run their network step on a new thread. pull hands the
 * raw answer back to the main thread, where onPullAnswer decodes it and fills PlayDTO and
 * DataManager's cache. For VOD and look-back it then asks PortalManager for more data with this
 * object as listener. Those requests finish in onDataSaveCompletion or onDataLoaderError, which
 * send the final message; the screen passes that code to handlerMessage to show a toast or start
 * the player.
 */
package com.torsazo.ivideo.stb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.LibAppApplication;
import com.torsazo.ivideo.R;
import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.config.ConfigBuilder;
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.PortalManager;
import com.torsazo.ivideo.datacore.beans.BeanChannelInfoList;
import com.torsazo.ivideo.datacore.beans.BeanEPGInfoList;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfo;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfoItem;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DChannelInfoList;
import com.torsazo.ivideo.datacore.datastructure.DEPGInfoList;
import com.torsazo.ivideo.datacore.datastructure.DProgramInfo;
import com.torsazo.ivideo.datacore.datastructure.DProgramInfoItem;
import com.torsazo.ivideo.stb.command.CurrentAppCommand;
import com.torsazo.ivideo.stb.dto.AbsDTO;
import com.torsazo.ivideo.widget.SanpingToast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与机顶盒的交互：搜索局域网里的机顶盒（match），向选中的机顶盒推屏（push）、拉屏（pull）。
 * 结果以MSG_*消息发给setmHandler设置的Handler（为null时不发），
 * 界面再调用handlerMessage给出提示或打开播放器。
 * 机顶盒的收发在StbLink里，网络操作都在后台线程。
 */
public class StbManager implements OnDataManagerListener {

	/**
	 * Every result code is MSG_BASE plus an offset; e.g. MSG_CONNECT_FAILED is 0x20000 + 17 =
	 * 0x20011.
	 */
	public static final int MSG_BASE = 0x20000;
	public static final int MSG_MATCH_SUCCESS = MSG_BASE + 1;
	public static final int MSG_MATCH_FAILED = MSG_BASE + 2;
	/** 拉到直播、时移或回看，PlayDTO已设好 */
	public static final int MSG_PULL_LIVE_SUCCESS = MSG_BASE + 3;
	/** 拉到点播，PlayDTO和缓存的BeanProgramInfoItem、BeanProgramInfo已设好 */
	public static final int MSG_PULL_VOD_SUCCESS = MSG_BASE + 4;
	public static final int MSG_PULL_FAILED = MSG_BASE + 5;
	public static final int MSG_PUSH_SUCCESS = MSG_BASE + 6;
	public static final int MSG_PUSH_FAILED = MSG_BASE + 7;
	/** 机顶盒没有在播放 */
	public static final int MSG_PULL_NOT_PLAYING = MSG_BASE + 12;
	/** 频道列表里没有机顶盒正在播放的频道 */
	public static final int MSG_PULL_NO_CHANNEL = MSG_BASE + 15;
	/** 门户上没有机顶盒正在播放的点播节目 */
	public static final int MSG_PULL_NO_OTT_PROGRAM = MSG_BASE + 16;
	/** 机顶盒没有应答 */
	public static final int MSG_CONNECT_FAILED = MSG_BASE + 17;

	private static StbManager instance;

	/**
	 * Written by the UI and read by the worker threads in sendMessage; while it is null, results
	 * are dropped.
	 */
	private volatile Handler mHandler;
	/**
	 * pull uses it so that the answer, and everything written to PlayDTO from it, is handled on
	 * the main thread.
	 */
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	/** 拉回看时等EPG返回用 */
	private BeanChannelInfoList mLookBackChannel;
	/**
	 * Set by onPullAnswer just before the EPG request and read back in the EPG branch of
	 * onDataSaveCompletion; a second look-back pull before the EPG answer arrives overwrites both.
	 */
	private String mLookBackTime;

	public static synchronized StbManager getInstance() {
		if (instance == null) {
			instance = new StbManager();
		}
		return instance;
	}

	public void setmHandler(Handler handler) {
		mHandler = handler;
	}

	/**
	 * 搜索局域网里的机顶盒，结果放进DlnaDeviceManager。已选中的机顶盒还在就保持选中，
	 * 否则选中ip为保存的"stb_ip"的那台。
	 */
	public void match() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// search is expected to return a non-null list, possibly empty, since isEmpty is
				// called on it; the list becomes the device list as is.
				List<DlnaDeviceInfo> list = StbLink.search();
				DlnaDeviceManager manager = DlnaDeviceManager.getInstance();
				manager.setmList(list);
				// The old selection is looked up again by IP in the new list, so the selected
				// object always comes from the current list, or is null when that box was not
				// found. With no old selection, the saved "stb_ip" is tried instead, and an empty
				// value selects nothing.
				DlnaDeviceInfo selected = manager.getmSelectedDevice();
				String ip = selected != null ? selected.getIp() : PreferencesService
						.getString("stb_ip");
				manager.setmSelectedDevice(StringUtil.isEmpty(ip) ? null : manager.getDeviceByIp(ip));
				sendMessage(list.isEmpty() ? MSG_MATCH_FAILED : MSG_MATCH_SUCCESS);
			}
		}).start();
	}

	/**
	 * 把命令发给选中的机顶盒，机顶盒应答result为1时MSG_PUSH_SUCCESS，否则MSG_PUSH_FAILED
	 */
	public void push(AbsCommand command) {
		// With no selected box, the failure is reported at once on the calling thread, without any
		// network attempt.
		final DlnaDeviceInfo device = DlnaDeviceManager.getInstance().getmSelectedDevice();
		if (device == null) {
			sendMessage(MSG_PUSH_FAILED);
			return;
		}
		// The frame, and with it its serial number, is built on the calling thread before the
		// worker starts.
		final byte[] frame = command.builder();
		new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] answer = StbLink.send(device, frame);
				JSONObject json = AbsCommand.parse(answer);
				// parse checks the length before the command byte is read, so a null or short
				// answer counts as failure; a missing result reads as 0 and fails too.
				if (json != null && answer[AbsCommand.INDEX_COMMAND] == AbsCommand.RESPONSE_PUSH
						&& json.optJSONObject("parameters") != null
						&& json.optJSONObject("parameters").optInt("result") == 1) {
					sendMessage(MSG_PUSH_SUCCESS);
				} else {
					sendMessage(MSG_PUSH_FAILED);
				}
			}
		}).start();
	}

	/**
	 * 把选中机顶盒正在播放的节目拉到本机：设好PlayDTO后发MSG_PULL_LIVE_SUCCESS或MSG_PULL_VOD_SUCCESS
	 */
	public void pull() {
		final DlnaDeviceInfo device = DlnaDeviceManager.getInstance().getmSelectedDevice();
		if (device == null) {
			sendMessage(MSG_PULL_FAILED);
			return;
		}
		// A current-app query with the pull flag set asks the box what it is playing.
		CurrentAppCommand command = new CurrentAppCommand();
		command.setPull(true);
		final byte[] frame = command.builder();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final byte[] answer = StbLink.send(device, frame);
				// The answer, even when null, goes to the main thread.
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						onPullAnswer(answer);
					}
				});
			}
		}).start();
	}

	/**
	 * 界面收到MSG_*后调用：失败的给出提示；在非播放界面（activity为null）拉屏成功时打开播放器
	 */
	public void handlerMessage(Activity activity, int what) {
		// When no activity is given, strings come from the application context.
		Context context = activity != null ? activity : LibAppApplication.getInstance();
		switch (what) {
		case MSG_MATCH_SUCCESS:
			SanpingToast.show(context.getString(R.string.msg_match_success));
			break;
		case MSG_MATCH_FAILED:
			SanpingToast.show(context.getString(R.string.msg_match_failed));
			break;
		case MSG_PULL_LIVE_SUCCESS:
			SanpingToast.show(context.getString(R.string.msg_pull_success));
			// Only the two pull successes start the player; every other code just shows a toast,
			// and unknown codes do nothing.
			startPlayer(activity, ConfigBuilder.builder(AppConfig.VERSION).getLivePlayIntentAction());
			break;
		case MSG_PULL_VOD_SUCCESS:
			SanpingToast.show(context.getString(R.string.msg_pull_success));
			startPlayer(activity, ConfigBuilder.builder(AppConfig.VERSION).getVodPlayIntentAction());
			break;
		case MSG_PULL_FAILED:
			SanpingToast.show(context.getString(R.string.msg_pull_failed));
			break;
		case MSG_PUSH_SUCCESS:
			SanpingToast.show(context.getString(R.string.msg_push_success));
			break;
		case MSG_PUSH_FAILED:
			SanpingToast.show(context.getString(R.string.msg_push_failed));
			break;
		case MSG_PULL_NOT_PLAYING:
			SanpingToast.show(context.getString(R.string.msg_pull_not_playing));
			break;
		case MSG_PULL_NO_CHANNEL:
			SanpingToast.show(context.getString(R.string.msg_pull_no_channel));
			break;
		case MSG_PULL_NO_OTT_PROGRAM:
			SanpingToast.show(context.getString(R.string.msg_pull_no_ott_program));
			break;
		case MSG_CONNECT_FAILED:
			SanpingToast.show(context.getString(R.string.msg_connect_to_server_error));
			break;
		default:
			break;
		}
	}

	private void startPlayer(Activity activity, String action) {
		Intent intent = new Intent(action);
		if (activity != null) {
			activity.startActivity(intent);
		} else {
			// Starting an activity from the application context requires NEW_TASK.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			LibAppApplication.getInstance().startActivity(intent);
		}
	}

	private void sendMessage(int what) {
		// The handler is read once into a local, so a concurrent setmHandler(null) cannot slip in
		// between the check and the send.
		Handler handler = mHandler;
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}

	/** 机顶盒的拉屏应答，parameters与XMPP推拉屏的相同 */
	private void onPullAnswer(byte[] answer) {
		// Null means no reply at all, which is reported apart from a reply that fails to parse.
		if (answer == null) {
			sendMessage(MSG_CONNECT_FAILED);
			return;
		}
		JSONObject json = AbsCommand.parse(answer);
		// A valid frame of another command type also counts as failure.
		if (json == null || answer[AbsCommand.INDEX_COMMAND] != AbsCommand.RESPONSE_PULL) {
			sendMessage(MSG_PULL_FAILED);
			return;
		}
		try {
			// getJSONObject, getInt and getString throw JSONException for a missing key, which
			// ends in MSG_PULL_FAILED below.
			JSONObject parameters = json.getJSONObject("parameters");
			if (parameters.getInt("result") == 0) {
				sendMessage(MSG_PULL_NOT_PLAYING);
				return;
			}
			int type = parameters.getInt("type");
			if (type == AbsDTO.TYPE_LIVE || type == AbsDTO.TYPE_LIVE_SHIFT) {
				// Live and time-shift both need a local channel with the same frequency and
				// program number.
				BeanChannelInfoList item = findChannel(parameters.getString("tv_freq"),
						parameters.getString("tv_ProgramNumber"));
				if (item == null) {
					sendMessage(MSG_PULL_NO_CHANNEL);
					return;
				}
				PlayDTO.getInstance().initLivePlay(item);
				PlayDTO.getInstance().setDestorySurface(true);
				DataManager.getInstance().setCacheData(item);
				// For time-shift, the box's absolute time is stored before initTimeShift runs.
				if (type == AbsDTO.TYPE_LIVE_SHIFT) {
					PlayDTO.getInstance().setShift(true);
					PlayDTO.getInstance().setAbsoluteTime(parameters.getString("absoluteTime"));
					PlayDTO.getInstance().initTimeShift(item);
					PlayDTO.getInstance().setEnterWay(PlayDTO.ENTER_WAY_PULL_LIVE_SHIFT);
				} else {
					PlayDTO.getInstance().setShift(false);
					PlayDTO.getInstance().setEnterWay(PlayDTO.ENTER_WAY_PULL_LIVE);
				}
				sendMessage(MSG_PULL_LIVE_SUCCESS);
			} else if (type == AbsDTO.TYPE_VOD) {
				// Stored before the asynchronous lookup and carried past initVODPlay later; e.g.
				// "30" becomes 30000. A non-numeric value throws NumberFormatException and fails
				// the pull.
				PlayDTO.getInstance().setLastPlayTime(
						Integer.valueOf(parameters.getString("offset_time")) * 1000);
				// VOD continues asynchronously: this lookup ends in onDataSaveCompletion, which
				// then requests the program info.
				PortalManager.getInstance().getProgramInfoItem(this, "",
						parameters.getString("assetID"), parameters.getString("providerID"), "");
			} else if (type == AbsDTO.TYPE_LOOK_BACK) {
				BeanChannelInfoList item = findChannel(parameters.getString("tv_freq"),
						parameters.getString("tv_ProgramNumber"));
				if (item == null) {
					sendMessage(MSG_PULL_NO_CHANNEL);
					return;
				}
				mLookBackChannel = item;
				mLookBackTime = parameters.getString("absoluteTime");
				// Look-back continues in onDataSaveCompletion once the EPG for that time arrives.
				PortalManager.getInstance().getEPG(this, mLookBackTime, item.getChannelID());
			} else {
				// Any other type counts as failure.
				sendMessage(MSG_PULL_FAILED);
			}
		} catch (JSONException e) {
			sendMessage(MSG_PULL_FAILED);
		} catch (NumberFormatException e) {
			sendMessage(MSG_PULL_FAILED);
		}
	}

	/** 按频点和节目号（serviceID）找可以播放的频道 */
	private BeanChannelInfoList findChannel(String freq, String serviceID) {
		// Looks only in the channel list DataManager holds; when none is held, the pull ends with
		// MSG_PULL_NO_CHANNEL.
		DChannelInfoList channels = DataManager.getInstance().getData(DChannelInfoList.class);
		if (channels == null || channels.getBean() == null) {
			return null;
		}
		for (BeanChannelInfoList item : channels.getBean()) {
			// A channel must also have at least one URL to match, and the first match in list
			// order wins.
			if (freq.equals(item.getFreq()) && serviceID.equals(item.getServiceID())
					&& item.getChannelUrl() != null && item.getChannelUrl().getAllUrl() != null
					&& item.getChannelUrl().getAllUrl().size() > 0) {
				return item;
			}
		}
		return null;
	}

	@Override
	public void onDataSaveCompletion(Class<?> cls, Object data) {
		// Classes are compared by name; the three branches are the steps of the VOD and look-back
		// chains started in onPullAnswer.
		if (cls.getName().equals(DProgramInfoItem.class.getName())) {
			List<BeanProgramInfoItem> items = ((DProgramInfoItem) data).getBean();
			if (items == null || items.size() == 0) {
				sendMessage(MSG_PULL_NO_OTT_PROGRAM);
				return;
			}
			// Only the first returned item is used.
			BeanProgramInfoItem item = items.get(0);
			DataManager.getInstance().setCacheData(item);
			// Saved before and written back after initVODPlay, so the offset taken from
			// offset_time holds whatever initVODPlay does to it.
			int lastPlayTime = PlayDTO.getInstance().getLastPlayTime();
			PlayDTO.getInstance().initVODPlay(item);
			PlayDTO.getInstance().setEnterWay(PlayDTO.ENTER_WAY_PULL_VOD);
			PlayDTO.getInstance().setLastPlayTime(lastPlayTime);
			// Second VOD step; its result arrives in the DProgramInfo branch below.
			PortalManager.getInstance().getProgramInfo(this, item.getProgramID(), "", "");
		} else if (cls.getName().equals(DProgramInfo.class.getName())) {
			List<BeanProgramInfo> programs = ((DProgramInfo) data).getBean();
			if (programs == null || programs.size() == 0) {
				sendMessage(MSG_PULL_NO_OTT_PROGRAM);
				return;
			}
			DataManager.getInstance().setCacheData(programs.get(0));
			PlayDTO.getInstance().setType(PlayDTO.TYPE_VOD);
			PlayDTO.getInstance().setDestorySurface(true);
			// VOD success is reported only here, after both lookups have succeeded.
			sendMessage(MSG_PULL_VOD_SUCCESS);
		} else if (cls.getName().equals(DEPGInfoList.class.getName())) {
			List<BeanEPGInfoList> epgs = ((DEPGInfoList) data).getBean();
			if (epgs == null || epgs.size() == 0) {
				sendMessage(MSG_PULL_FAILED);
				return;
			}
			// The channel saved in onPullAnswer is cached only now, once the EPG is known.
			DataManager.getInstance().setCacheData(mLookBackChannel);
			// Uses the first EPG entry, parses mLookBackTime as a 14-digit year-to-second string,
			// and keeps the bitrate already in PlayDTO.
			PlayDTO.getInstance().initLookingBackPlay(epgs.get(0), 1,
					DateUtil.getTimeFromDateString(mLookBackTime, "yyyyMMddHHmmss"),
					PlayDTO.getInstance().getBitrate());
			PlayDTO.getInstance().setType(PlayDTO.TYPE_LOOKING_BACK);
			PlayDTO.getInstance().setAbsoluteTime(mLookBackTime);
			PlayDTO.getInstance().setDestorySurface(true);
			// Look-back shares the live success code, so handlerMessage starts the live player
			// action.
			sendMessage(MSG_PULL_LIVE_SUCCESS);
		}
	}

	@Override
	public void onDataLoaderError(Class<?> cls, String method, Integer what,
			String status, String message) {
		// A failed program item or program info lookup means the program is not on the portal,
		// while a failed EPG lookup is a plain failure; other classes are ignored.
		if (cls.getName().equals(DProgramInfoItem.class.getName())
				|| cls.getName().equals(DProgramInfo.class.getName())) {
			sendMessage(MSG_PULL_NO_OTT_PROGRAM);
		} else if (cls.getName().equals(DEPGInfoList.class.getName())) {
			sendMessage(MSG_PULL_FAILED);
		}
	}

	/**
	 * A cancelled lookup sends no message, so the screen hears nothing more for that pull.
	 */
	@Override
	public void onDataLoaderCannel(Class<?> cls, String method) {
	}
}
