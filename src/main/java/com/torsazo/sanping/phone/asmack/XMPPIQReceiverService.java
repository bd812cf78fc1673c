/*
 * Listens on the shared XMPP connection for IQ packets that carry a base64 payload, decodes each
 * one into a binary frame with a JSON body, and acts on the command type in the frame. The packet
 * listener stores the packet and posts to a main-thread Handler. The Handler parses the frame and
 * then does one of three things: answers a pull request, handles pushed content by finding the
 * channel or asset and opening or notifying a player, or shows the result of an earlier request as
 * a toast. Live content is resolved synchronously in pullLive, while VOD and look-back go through
 * PortalManager requests that finish in onDataSaveCompletion. State shared across these steps
 * lives in instance fields, so each new packet overwrites the previous one's. Replies go back
 * through ShareScreenResponse on a background thread and reuse the incoming packet ID.
 */
package com.torsazo.sanping.phone.asmack;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.torsazo.ivideo.ConnectionUtils;
import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.ivideo.commom.Hex;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.commom.XmppTimer;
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
import com.torsazo.ivideo.stb.command.MiddleAppPullResCommand;
import com.torsazo.ivideo.stb.command.MiddleAppPushResCommand;
import com.torsazo.ivideo.stb.dto.LiveDTO;
import com.torsazo.ivideo.stb.dto.LookBackDTO;
import com.torsazo.ivideo.stb.dto.VodDTO;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.sanping.phone.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.ShareScreen;
import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

/**
 * 接收网关推送的IQ消息
 */
public class XMPPIQReceiverService extends Service implements
		OnDataManagerListener, XmppTimer.XmppTimerOutTimeListener {

	/**
	 * Returns null, so the service can only be started and clients cannot bind to it.
	 */
	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	/**
	 * Set to the service itself in onCreate and used by the Handler and the portal callbacks to
	 * send broadcasts and start activities.
	 */
	private Context mContext;

	@Override
	public void onCreate() {
		mContext = this;
		mConnection = ConnectionUtils.getConnection();

		// 只接收IQ包
		PacketFilter shareScreenFilter = new AndFilter(new PacketTypeFilter(
				IQ.class));

		// Registers this service so that OutTimeCallBack receives the IDs of timed-out packets,
		// which the Handler then drops.
		XmppTimer.setXmppTimerOutTimeListener(this);

		PacketListener myListener = new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				// Only the last seen packet ID is remembered, so an immediate repeat is ignored. A
				// repeat that arrives after some other packet is processed again. The field starts
				// as null, so the first packet always passes.
				if (!packet.getPacketID().equals(mXmppPackageId)) {
					mXmppPackageId = packet.getPacketID();
					mRetIQ = packet.toXML();

					// Only IQs whose XML contains a base64Value element are treated as
					// ShareScreen. All other IQs only update the last seen ID.
					if (mRetIQ.contains("<base64Value>")) {
						mShareScreen = (ShareScreen) packet;
						// processPacket runs on the connection's thread. Posting to mHandler moves
						// parsing and UI work onto the thread that built the service. The Handler
						// reads the mShareScreen field, so a second packet that arrives before the
						// message is handled replaces the first.
						mHandler.sendEmptyMessage(0);
						DataManager.getInstance().setCacheData("packetID",
								mShareScreen.getPacketID());
					}
				}
			}
		};

		mConnection.addPacketListener(myListener, shareScreenFilter);

	}

	/**
	 * Builds a GET IQ carrying b64Data and sends it on a pool thread. Callers pass the incoming
	 * packet's to and from swapped, so the reply goes back to the sender. The packet ID is read
	 * from mShareScreen when the task runs, not when this method is called.
	 */
	private void ShareScreenResponse(final String from, final String to,
			final String b64Data) {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {

				ShareScreen shareBean = new ShareScreen();
				shareBean.setType(IQ.Type.GET);
				shareBean.setFrom(from);
				shareBean.setTo(to);
				shareBean.setPacketID(mShareScreen.getPacketID());
				shareBean.setBase64String(b64Data);

				XMPPConnection mConnection = ConnectionUtils.getConnection();
				mConnection.sendPacket(shareBean);
				return null;
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * The last base64-bearing packet. It is read by the Handler, by ShareScreenResponse and by
	 * JumpDlgShareHint.
	 */
	private ShareScreen mShareScreen;
	private XMPPConnection mConnection = null;
	private String mRetIQ = null;
	private String mXmppPackageId;
	/**
	 * JSON body of the last parsed frame. It is forwarded as SHAREMESSAGE.
	 */
	private JSONObject jsonObject;
	/**
	 * Channel matched by pullLive or pullLookBack. The EPG callback later caches it for look-back
	 * playback.
	 */
	private BeanChannelInfoList mBeanChannelInfoList;
	private String mProgramName = "";

	/**
	 * Builds the bytes of {"command":n,"parameters":{...}}, with command 2 for COMMAND_PULL and 1
	 * otherwise. For a pull, result is 0 with message "2" if sharing is off and "1" if it is on.
	 * For an answered push, message "3" means the user set ignore, "4" means the cached
	 * parse-error flag is set, and otherwise result is 1. Codes 3 and 4 match the toasts in the
	 * RESPONSE_COMMAND_PUSH branch. Returns null if JSON building fails.
	 */
	public byte[] getAdditionalData() {
		JSONObject cmdJSON = new JSONObject();
		JSONObject parametersJSON = new JSONObject();

		byte[] ret = null;

		try {
			if (commandType == COMMAND_PULL) {
				if (PreferencesService.getBoolean("xmpp.share") == false) {
					parametersJSON.put("result", 0);
					parametersJSON.put("message", "2");
				} else {
					parametersJSON.put("result", 0);
					parametersJSON.put("message", "1");
				}
			}
			if (commandType == RESPONSE_COMMAND_PULL && isPullResponse == false) {
				// 返回推屏执行结果给STB
				String strPullSetting = PreferencesService
						.getString("xmpp.receive");
				Boolean parseResponseError = false;
				// The cache may not hold this key, so it is checked for null before unboxing and
				// defaults to false.
				if ((Boolean) DataManager.getInstance().getCacheData(
						"parseResponseError") != null) {
					parseResponseError = (Boolean) DataManager.getInstance()
							.getCacheData("parseResponseError");
				}
				if (strPullSetting.equals(getString(R.string.pull_setting_ignore))) {
					parametersJSON.put("result", 0);
					parametersJSON.put("message", "3");
				} else if (parseResponseError) {
					parametersJSON.put("result", 0);
					parametersJSON.put("message", "4");
				} else {
					parametersJSON.put("result", 1);
					parametersJSON.put("message", "");
				}
			}

			parametersJSON.put("caCardNo", "");

			if (commandType == COMMAND_PULL) {
				cmdJSON.put("command", 2);
			} else {
				cmdJSON.put("command", 1);
			}
			cmdJSON.put("parameters", parametersJSON);

			ret = cmdJSON.toString().getBytes();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Looks only at the top activity of the most recent task and matches player class names as
	 * substrings.
	 */
	public boolean isCurrentPlaying() {
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		if (cn.getClassName().contains("VodPlayerActivity")
				|| cn.getClassName().contains("LivePlayerActivity")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns true when a confirmation hint should be shown instead of playing directly. During a
	 * push, commandType is RESPONSE_COMMAND_PULL and isPullResponse is false, so the receive
	 * setting decides: unset, empty or the prompt value gives true. For a reply to this side's own
	 * pull, isPullResponse is true, so the result is false and playback starts without a prompt.
	 */
	public boolean isJump() {
		String strPullSetting = PreferencesService.getString("xmpp.receive");
		if ((commandType != RESPONSE_COMMAND_PULL || isPullResponse == false)
				&& (strPullSetting == null || strPullSetting.isEmpty() || strPullSetting
						.equals(getString(R.string.pull_setting_prompt)))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Takes the display name from the sender JID. If the part after "/" has the form a_b_c,
	 * segment c is base64-decoded and trimmed. If there is no match, or the decoded text is blank,
	 * the local part before "@" is used instead, as it is after a NullPointerException during
	 * parsing.
	 */
	public void JumpDlgShareHint() {
		Intent it = new Intent("com.torsazo.sanping.phone.DlgShareHint");
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		String strMessage = mShareScreen.getFrom();
		try {
			Pattern pattern = Pattern.compile("/(.+?)_(.+?)_(.*\\z)");
			Matcher matcher = pattern.matcher(strMessage);

			if (matcher.find()) {
				String strMessageInBase64 = matcher.group(3);
				String strMessageTemp = new String(
						org.kobjects.base64.Base64.decode(strMessageInBase64));
				strMessage = strMessageTemp.trim();
				if (TextUtils.isEmpty(strMessage)) {
					int iLast_index = mShareScreen.getFrom().indexOf("@");
					strMessage = mShareScreen.getFrom().substring(0, iLast_index);
				}
			} else {
				int iLast_index = mShareScreen.getFrom().indexOf("@");
				strMessage = mShareScreen.getFrom().substring(0, iLast_index);
			}

		} catch (NullPointerException npe) {
			int iLast_index = mShareScreen.getFrom().indexOf("@");
			strMessage = mShareScreen.getFrom().substring(0, iLast_index);
		}
		it.putExtra("HINTMESSAGE", strMessage);
		it.putExtra("PROGRAMNAME",mProgramName);
		it.putExtra("SHAREMESSAGE", this.jsonObject.toString());
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		it.putExtra("TOPACTIVITY", cn.getClassName());
		// When a player activity is on top, the same extras go out as a PushBroadcastAction
		// broadcast instead of starting the hint activity.
		if (cn.getClassName().contains("VodPlayerActivity")) {
			Intent itVOD = new Intent("PushBroadcastAction");
			itVOD.putExtra("HINTMESSAGE", strMessage);
			itVOD.putExtra("PROGRAMNAME",mProgramName);
			itVOD.putExtra("SHAREMESSAGE", this.jsonObject.toString());
			itVOD.putExtra("TOPACTIVITY", cn.getClassName());
			mContext.sendBroadcast(itVOD);
		} else if (cn.getClassName().contains("LivePlayerActivity")) {
			Intent itVOD = new Intent("PushBroadcastAction");
			itVOD.putExtra("HINTMESSAGE", strMessage);
			itVOD.putExtra("PROGRAMNAME",mProgramName);
			itVOD.putExtra("SHAREMESSAGE", this.jsonObject.toString());
			itVOD.putExtra("TOPACTIVITY", cn.getClassName());
			mContext.sendBroadcast(itVOD);
		} else {
			mContext.startActivity(it);
		}
	}

	/**
	 * Created during field initialisation, so it runs on the thread that constructs the service.
	 * It handles one packet per message, using whatever mShareScreen holds at that moment.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (mShareScreen != null) {
				try {
					// parse returns null for short frames, frames whose length does not fit and
					// frames whose checksum fails. Such packets are dropped with no reply.
					byte[] rev = Base64.decode(mShareScreen.getBase64String());
					jsonObject = parse(rev);
					if (jsonObject == null) {
						return;
					}

					// 已超时的包不再处理
					for (String packetId : outTimePacketId) {
						if (mShareScreen.getPacketID().equals(packetId)) {
							outTimePacketId.remove(packetId);
							return;
						}
					}

					// A missing command key throws JSONException and goes to the catch below. The
					// push branch later overwrites this value with 2.
					int command = jsonObject.getInt("command");

					// Always true here, because a null jsonObject already returned above.
					if (jsonObject != null) {
						// By default the frame is treated as a reply to this side's own request.
						// The push branch resets this to false.
						isPullResponse = true;

						// The peer asks what is playing. If sharing is on and a player is on top,
						// the request goes to the player by broadcast with To, From and Id swapped
						// back. Otherwise a pull result is sent straight away.
						if (commandType == COMMAND_PULL) {
							if (PreferencesService.getBoolean("xmpp.share")) {
								if (isCurrentPlaying()) {
									Intent itPull = new Intent(
											"PullBroadcastAction");
									itPull.putExtra("To",
											mShareScreen.getFrom());
									itPull.putExtra("From", mShareScreen.getTo());
									itPull.putExtra("Id",
											mShareScreen.getPacketID());
									mContext.sendBroadcast(itPull);
									return;
								} else {
									MiddleAppPullResCommand cmd = new MiddleAppPullResCommand(
											mContext);
									ShareScreenResponse(mShareScreen.getTo(),
											mShareScreen.getFrom(),
											Base64.encode(cmd.builder()));
									return;
								}
							} else {
								MiddleAppPullResCommand cmd = new MiddleAppPullResCommand(
										mContext);
								ShareScreenResponse(mShareScreen.getTo(),
										mShareScreen.getFrom(),
										Base64.encode(cmd.builder()));
								return;
							}
						}

						// The peer pushes content. Before any reply, the state is changed to
						// RESPONSE_COMMAND_PULL with isPullResponse false, which is the state
						// getAdditionalData checks. With the ignore setting, the push result is
						// sent at once. Otherwise command is forced to 2 so the frame falls
						// through to the playback branch below.
						if (commandType == COMMAND_PUSH) {

							String strPullSetting = PreferencesService
									.getString("xmpp.receive");
							if (strPullSetting.equals(getString(R.string.pull_setting_ignore))) {
								commandType = RESPONSE_COMMAND_PULL;
								isPullResponse = false;
								MiddleAppPushResCommand cmd = new MiddleAppPushResCommand(
										mContext);
								ShareScreenResponse(mShareScreen.getTo(),
										mShareScreen.getFrom(),
										Base64.encode(cmd.builder()));
								return;
							} else {
								commandType = RESPONSE_COMMAND_PULL;
								command = 2;
								isPullResponse = false;
							}
						}

						// For a reply to this side's pull, result 0 means failure: message "1" or
						// "2" shows a toast, any other message returns silently.
						if (commandType == RESPONSE_COMMAND_PULL) {
							JSONObject paraJSONObject = jsonObject
									.getJSONObject("parameters");
							if (isPullResponse) {
								int result = paraJSONObject.getInt("result");
								String message = paraJSONObject
										.getString("message");
								if (result == 0) {
									if (message.equals("1")) {
										SanpingToast.showLong("拉屏失败，当前用户没有播放任何内容！");
									} else if (message.equals("2")) {
										SanpingToast
												.showLong("拉屏失败，当前用户设置不分享播放内容！");
									}
									return;
								}
							}

							// The type field chooses the content kind: 1 live, 2 VOD, 3 look-back,
							// 5 time-shifted live. Any other type plays nothing, though a push
							// still gets its result sent at the end.
							if (command == 2) {
								// 直播节目
								int type = paraJSONObject.getInt("type");
								if (type == 1) {
									String tv_freq = paraJSONObject
											.getString("tv_freq");
									String tv_SymbolRate = paraJSONObject
											.getString("tv_SymbolRate");
									String tv_Modulation = paraJSONObject
											.getString("tv_Modulation");
									String tv_ProgramNumber = paraJSONObject
											.getString("tv_ProgramNumber");
									String tv_VideoPID = paraJSONObject
											.getString("tv_VideoPID");
									String tv_AudioPID = paraJSONObject
											.getString("tv_AudioPID");

									LiveDTO liveDTO = new LiveDTO(tv_freq,
											tv_SymbolRate, tv_Modulation,
											tv_ProgramNumber, tv_VideoPID,
											tv_AudioPID);
									// pullLive finishes synchronously, so the hint or player is
									// opened here. If no channel matches, nothing opens.
									if (pullLive(liveDTO, false)) {
										if (isJump()) {
											JumpDlgShareHint();
										} else {
											ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

											ComponentName cn = am
													.getRunningTasks(1).get(0).topActivity;
											if (cn.getClassName().contains(
													"LivePlayerActivity")) {
												Intent itshare = new Intent(
														"ShareBroadcastAction");
												mContext.sendBroadcast(itshare);
											} else {
												Intent it = new Intent(
														"com.torsazo.sanping.phone.LIVEPLAYERSD");
												it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												mContext.startActivity(it);
											}
										}
									}
								}
								// 点播节目
								else if (type == 2) {
									String offset_time = paraJSONObject
											.getString("offset_time");
									String assetID = paraJSONObject
											.getString("assetID");
									String providerID = paraJSONObject
											.getString("providerID");

									VodDTO vodDTO = new VodDTO(Integer
											.valueOf(offset_time), assetID,
											providerID);
									// Only starts the portal request. The player or hint opens in
									// onDataSaveCompletion once program data arrives.
									pullVod(vodDTO);
								}
								// 回看
								else if (type == 3) {
									String tv_freq = paraJSONObject
											.getString("tv_freq");
									String tv_SymbolRate = paraJSONObject
											.getString("tv_SymbolRate");
									String tv_Modulation = paraJSONObject
											.getString("tv_Modulation");
									String tv_ProgramNumber = paraJSONObject
											.getString("tv_ProgramNumber");
									String tv_VideoPID = paraJSONObject
											.getString("tv_VideoPID");
									String tv_AudioPID = paraJSONObject
											.getString("tv_AudioPID");
									String absoluteTime = paraJSONObject
											.getString("absoluteTime");
									String startTime = paraJSONObject
											.getString("startTime");
									// Both times are cached because the EPG callback runs later
									// and reads lookBack_absoluteTime from the cache.
									DataManager
											.getInstance()
											.setCacheData(
													"lookBack_absoluteTime",
													absoluteTime);
									DataManager
											.getInstance()
											.setCacheData("lookBack_startTime",
													startTime);

									LookBackDTO lookBackDTO = new LookBackDTO(
											tv_freq, tv_SymbolRate,
											tv_Modulation, tv_ProgramNumber,
											tv_VideoPID, tv_AudioPID,
											absoluteTime, startTime);

									// Success here only means the EPG request was sent. Playback
									// starts in the DEPGInfoList branch of onDataSaveCompletion.
									if (pullLookBack(lookBackDTO)) {
										Log.v("_______________", "回看切拉屏成功");
									}
								}
								// 时移直播
								else if (type == 5) {
									String tv_freq = paraJSONObject
											.getString("tv_freq");
									String tv_SymbolRate = paraJSONObject
											.getString("tv_SymbolRate");
									String tv_Modulation = paraJSONObject
											.getString("tv_Modulation");
									String tv_ProgramNumber = paraJSONObject
											.getString("tv_ProgramNumber");
									String tv_VideoPID = paraJSONObject
											.getString("tv_VideoPID");
									String tv_AudioPID = paraJSONObject
											.getString("tv_AudioPID");
									String absoluteTime = paraJSONObject
											.getString("absoluteTime");

									LiveDTO liveDTO = new LiveDTO(tv_freq,
											tv_SymbolRate, tv_Modulation,
											tv_ProgramNumber, tv_VideoPID,
											tv_AudioPID);
									// 时移直播
									PlayDTO.getInstance().setShift(
											(type == 5) ? true : false);
									PlayDTO.getInstance().setAbsoluteTime(
											absoluteTime);
									PlayDTO.getInstance().setEnterWay(7);

									// pullLive sets the shift flag and enter way 7 again on a
									// match and also calls initTimeShift for type 5.
									if (pullLive(liveDTO, (type == 5) ? true
											: false)) {
										if (isJump()) {
											JumpDlgShareHint();
										} else {
											ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

											ComponentName cn = am
													.getRunningTasks(1).get(0).topActivity;
											if (cn.getClassName().contains(
													"LivePlayerActivity")) {
												Intent itshare = new Intent(
														"ShareBroadcastAction");
												mContext.sendBroadcast(itshare);
											} else {
												Intent it = new Intent(
														"com.torsazo.sanping.phone.LIVEPLAYERSD");
												it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												mContext.startActivity(it);
											}
										}
									}
								}
							}
						}
						// 远程切屏
						if (commandType == RESPONSE_COMMAND_PUSH) {
							// Result of a push this side sent earlier: 1 is success, message "3"
							// means the peer ignored it, "4" means the peer failed to parse it.
							// Other messages show nothing.
							JSONObject paraJSONObject = jsonObject
									.getJSONObject("parameters");
							int result = paraJSONObject.getInt("result");
							String message = paraJSONObject
									.getString("message");
							if (result == 1) {
								SanpingToast.showLong("切屏成功！");
							} else {
								if (message.equals("3")) {
									SanpingToast.showLong("对方忽略了您的切屏请求！");
								} else if (message.equals("4")) {
									SanpingToast.showLong("切屏数据解析失败！");
								}
							}

						}
					}
				} catch (JSONException e) {
					// A JSON error during a push sets the cached parse-error flag and sends the
					// push result at once. The return skips the block below, which would reset the
					// flag to false.
					if (commandType == RESPONSE_COMMAND_PULL
							&& isPullResponse == false) {
						DataManager.getInstance().setCacheData(
								"parseResponseError", true);
						// 返回推屏执行结果给STB
						MiddleAppPushResCommand cmd = new MiddleAppPushResCommand(
								mContext);
						ShareScreenResponse(mShareScreen.getTo(),
								mShareScreen.getFrom(),
								Base64.encode(cmd.builder()));
						e.printStackTrace();
						return;
					}
					e.printStackTrace();
				}

				// Normal end of push handling, reached also when the type is unknown or no channel
				// matched. It clears the parse-error flag and sends the push result. An ignored
				// push returned earlier and never reaches this.
				if (commandType == RESPONSE_COMMAND_PULL
						&& isPullResponse == false) {
					DataManager.getInstance().setCacheData(
							"parseResponseError", false);
					// 返回推屏执行结果给STB
					MiddleAppPushResCommand cmd = new MiddleAppPushResCommand(
							mContext);
					ShareScreenResponse(mShareScreen.getTo(),
							mShareScreen.getFrom(),
							Base64.encode(cmd.builder()));
				}
			}
		};
	};

	/**
	 * Compared with byte 38 of the frame as signed bytes. -121 and -122 are 0x87 and 0x86, which
	 * are 0x07 and 0x06 with the high bit set.
	 */
	public static final byte COMMAND_PULL = 7;
	public static final byte COMMAND_PUSH = 6;
	public static final byte RESPONSE_COMMAND_PULL = -121;
	public static final byte RESPONSE_COMMAND_PUSH = -122;
	/**
	 * Set by parse only after the checksum passes and rewritten by the push branch. It persists
	 * between packets.
	 */
	private byte commandType;
	private boolean isPullResponse = true;
	/**
	 * Filled by OutTimeCallBack and emptied by the Handler as matching packets arrive. The 5 is
	 * only the initial capacity.
	 */
	private List<String> outTimePacketId = new ArrayList(5);

	/**
	 * Frame layout as read here: byte 38 is the command type, bytes 39–42 are a length n decoded
	 * by Hex.byte2Int, the JSON body fills bytes 43 to 42+n, and byte 43+n is the checksum. For n
	 * = 10 the frame is 54 bytes with the checksum at 53. Any bytes after the frame are ignored.
	 */
	private JSONObject parse(byte[] rev) throws JSONException {
		JSONObject jResult = null;

		int MIN_FRAME_LENGTH = 44;
		if (rev == null || rev.length < MIN_FRAME_LENGTH) {
			return jResult;
		}

		byte[] bExtraLen = new byte[4];
		System.arraycopy(rev, 39, bExtraLen, 0, bExtraLen.length);
		int iExtraLen = Hex.byte2Int(bExtraLen);
		// Rejects negative lengths and lengths that do not fit, so the length check below always
		// passes once this one does.
		if (iExtraLen < 0 || iExtraLen > rev.length - MIN_FRAME_LENGTH) {
			return jResult;
		}
		// 数据包总长度
		int DATA_FRAME_LENGTH = MIN_FRAME_LENGTH + iExtraLen;

		if (rev.length >= DATA_FRAME_LENGTH) {
			byte[] validData = new byte[DATA_FRAME_LENGTH];
			System.arraycopy(rev, 0, validData, 0, DATA_FRAME_LENGTH);

			if (validData[validData.length - 1] != getCheckCode(validData)) {
				return jResult;

			}

			commandType = validData[38];

			byte[] extraData = new byte[iExtraLen];
			System.arraycopy(validData, 43, extraData, 0, extraData.length);
			// The body is decoded with the platform default charset. Invalid JSON throws to the
			// Handler's catch.
			jResult = new JSONObject(new String(extraData));
		}
		return jResult;
	}

	/**
	 * Adds every byte except the last into a single byte, wrapping modulo 256. For example, 0x7F
	 * plus 0x02 gives 0x81, which is -127.
	 */
	private byte getCheckCode(byte[] data) {
		byte[] checkCode = new byte[1];
		for (int i = 0; i < data.length - 1; i++) {
			checkCode[0] += data[i];
		}
		return checkCode[0];
	}

	/**
	 * Finds the first channel whose frequency and service ID equal the DTO's values as strings and
	 * whose URL list is non-empty. On a match it sets up PlayDTO and the cache and records the
	 * channel name. Returns false if there is no channel list or no match.
	 */
	private boolean pullLive(LiveDTO liveDTO, boolean isShift) {
		if (DataManager.getInstance().getData(DChannelInfoList.class) != null) {
			List<BeanChannelInfoList> listChannelInfoList = DataManager
					.getInstance().getData(DChannelInfoList.class).getBean();
			if (listChannelInfoList != null) {
				for (BeanChannelInfoList item : listChannelInfoList) {
					String strFreq = new StringBuilder(
							String.valueOf(liveDTO.getTv_freq())).toString();
					String strServiceID = new StringBuilder(
							String.valueOf(liveDTO.getTv_ProgramNumber()))
							.toString();
					if (!strFreq.equals(item.getFreq())) {
						continue;
					}
					if (!strServiceID.equals(item.getServiceID())) {
						continue;
					}

					if (item.getChannelUrl() == null) {
						continue;
					}
					if (item.getChannelUrl().getAllUrl() == null) {
						continue;
					}
					if (item.getChannelUrl().getAllUrl().size() > 0) {
						mBeanChannelInfoList = item;

						PlayDTO.getInstance().initLivePlay(item);
						PlayDTO.getInstance().setDestorySurface(true);

						DataManager.getInstance().setCacheData(item);

						PlayDTO.getInstance().setShift(isShift);
						if (isShift) {
							PlayDTO.getInstance().initTimeShift(item);
						}
						PlayDTO.getInstance().setEnterWay(7);
						mProgramName = item.getChannelName();
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Uses the same frequency and service ID match, but requires a channel ID and then asks
	 * PortalManager for the EPG at absoluteTime, with this service as the callback. Returns true
	 * once the request is sent.
	 */
	private boolean pullLookBack(LookBackDTO lookBackDTO) {
		if (DataManager.getInstance().getData(DChannelInfoList.class) != null) {
			List<BeanChannelInfoList> listChannelInfoList = DataManager
					.getInstance().getData(DChannelInfoList.class).getBean();
			if (listChannelInfoList != null) {
				for (BeanChannelInfoList item : listChannelInfoList) {
					String strFreq = new StringBuilder(
							String.valueOf(lookBackDTO.getTv_freq()))
							.toString();
					String strServiceID = new StringBuilder(
							String.valueOf(lookBackDTO.getTv_ProgramNumber()))
							.toString();
					if (!strFreq.equals(item.getFreq())) {
						continue;
					}
					if (!strServiceID.equals(item.getServiceID())) {
						continue;
					}

					if (item.getChannelID() == null) {
						continue;
					} else {
						PortalManager portalManagerLookBack = PortalManager
								.getInstance();
						portalManagerLookBack.getEPG(this,
								lookBackDTO.getAbsoluteTime(),
								item.getChannelID());
						mBeanChannelInfoList = item;
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Converts the offset from seconds to milliseconds (90 becomes 90000) and resets the bitrate
	 * to 0. It then requests the program item by asset and provider and always returns true.
	 */
	private boolean pullVod(VodDTO vodDTO) {
		PlayDTO.getInstance().setBitrate(0);
		PlayDTO.getInstance().setLastPlayTime(vodDTO.getOffset_time() * 1000);

		PortalManager mPortalManager = PortalManager.getInstance();
		mPortalManager.getProgramInfoItem(this, "", vodDTO.getAssetID(),
				vodDTO.getProviderID(), "");
		return true;
	}

	/**
	 * Continues the VOD and look-back flows. A DProgramInfoItem result prepares VOD play and
	 * requests DProgramInfo, which then opens the hint or player. A DEPGInfoList result prepares
	 * look-back play. The first two are matched by simple class name, the last by full name.
	 */
	@Override
	public void onDataSaveCompletion(Class<?> cls, Object rev) {

		if (cls.getSimpleName().equals(
				DProgramInfoItem.class.getSimpleName())) {
			DProgramInfoItem dProgramInfoItem = (DProgramInfoItem) rev;
			if (dProgramInfoItem.getBean() == null) {
				return;
			}
			// Exactly one result is required. Zero or several results end the flow silently.
			if (dProgramInfoItem.getBean().size() != 1) {
				return;
			}

			BeanProgramInfoItem b = (BeanProgramInfoItem) dProgramInfoItem
					.getBean().get(0);
			DataManager.getInstance().setCacheData(b);

			// The offset set by pullVod is saved before initVODPlay and restored afterwards, so it
			// survives whatever initVODPlay sets.
			int t = PlayDTO.getInstance().getLastPlayTime();
			PlayDTO.getInstance().initVODPlay(b);

			PlayDTO.getInstance().setEnterWay(5);
			PlayDTO.getInstance().setLastPlayTime(t);

			PortalManager portalManagerProgramInfo = PortalManager
					.getInstance();
			portalManagerProgramInfo.getProgramInfo(this,
					b.getProgramID(), "", "");

		} else if (cls.getSimpleName().equals(
				DProgramInfo.class.getSimpleName())) {
			DProgramInfo dProgramInfoList = (DProgramInfo) rev;
			if (dProgramInfoList.getBean() == null) {
				return;
			}
			if (dProgramInfoList.getBean().size() != 1) {
				return;
			}

			DataManager.getInstance().setCacheData(
					(BeanProgramInfo) dProgramInfoList.getBean().get(0));
			PlayDTO.getInstance().setType(2);
			PlayDTO.getInstance().setDestorySurface(true);
			mProgramName = ((BeanProgramInfo) dProgramInfoList.getBean().get(0)).getProgramName();
			// The same prompt-or-play choice as for live content, except that a VOD player on top
			// also gets the broadcast.
			if (isJump()) {
				JumpDlgShareHint();
			} else {
				ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
				ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
				if (cn.getClassName().contains("VodPlayerActivity")) {
					Intent itVOD = new Intent("ShareBroadcastAction");

					mContext.sendBroadcast(itVOD);
				} else if (cn.getClassName().contains("LivePlayerActivity")) {
					Intent itVOD = new Intent("ShareBroadcastAction");

					mContext.sendBroadcast(itVOD);
				} else {
					Intent it = new Intent(
							"com.torsazo.sanping.phone.VODPLAYER");
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(it);
				}
			}
		} else if (cls.getName().equals(
				DEPGInfoList.class.getName())) {
			DEPGInfoList listEPGInfoList = (DEPGInfoList) rev;
			if (listEPGInfoList == null) {
				return;
			}
			if (listEPGInfoList.getBean() == null) {
				return;
			}
			if (listEPGInfoList.getBean().size() < 1) {
				return;
			}

			// 获取起始时间
			String absoluteTime = (String) DataManager.getInstance()
					.getCacheData("lookBack_absoluteTime");

			// Set by pullLookBack. A live pull handled in between would have replaced it.
			DataManager.getInstance().setCacheData(mBeanChannelInfoList);
			PlayDTO.getInstance().initLookingBackPlay(
					(BeanEPGInfoList) listEPGInfoList.getBean().get(0),
					1,
					DateUtil.getTimeFromDateString(
							absoluteTime, "yyyyMMddHHmmss"),
					PlayDTO.getInstance().getBitrate());
			PlayDTO.getInstance().setType(3);
			PlayDTO.getInstance().setEnterWay(6);
			PlayDTO.getInstance().setAbsoluteTime(absoluteTime);
			PlayDTO.getInstance().setDestorySurface(true);
			mProgramName = ((BeanEPGInfoList) listEPGInfoList.getBean().get(0)).getProgramName();
			if (isJump()) {
				JumpDlgShareHint();
			} else {
				ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
				ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
				if (cn.getClassName().contains("LivePlayerActivity")) {
					Intent itshare = new Intent("ShareBroadcastAction");
					mContext.sendBroadcast(itshare);
				} else {
					Intent it = new Intent(
							"com.torsazo.sanping.phone.LIVEPLAYERSD");
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(it);
				}
			}
		}

	}

	/**
	 * Errors are ignored, so a failed portal request ends the VOD or look-back flow without
	 * opening anything.
	 */
	@Override
	public void onDataLoaderError(Class<?> cls, String tag, Integer resultStatus,
			String errorDesc, String errorReason) {

	}

	@Override
	public void onDataLoaderCannel(Class<?> cls, String tag) {

	}

	/**
	 * Records the ID so the Handler skips the packet if it arrives after its timeout.
	 */
	@Override
	public void OutTimeCallBack(String packetId) {
		outTimePacketId.add(packetId);
	}

}
