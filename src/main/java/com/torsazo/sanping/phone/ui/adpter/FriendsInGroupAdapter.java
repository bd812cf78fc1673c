/*
 * Lists each online resource of the friends in the current group, one row per resource, and sends
 * a screen-pull request to the resource whose row's pull button is tapped. setData loads the
 * friend list from DataManager. setPresenceList must run after it: it crosses that list with the
 * presence list from PresenceUserManager, skips this device's own full JID, and refreshes the
 * view. getView parses each row's resource with mPattern to get a device-type code and a Base64
 * nickname for the icon and label. onClick rebuilds the same own JID and passes it, with the row's
 * JID, to doShareScreen, which sends a ShareScreen IQ on a background thread and starts a timeout
 * timer.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.ivideo.ConnectionUtils;
import com.torsazo.ivideo.DeviceTypeMap;
import com.torsazo.ivideo.commom.AndroidSystem;
import com.torsazo.ivideo.commom.XmppTimer;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.beans.BeanFriendsByGroupId;
import com.torsazo.ivideo.datacore.beans.BeanUserInfo;
import com.torsazo.ivideo.datacore.datastructure.DConfig;
import com.torsazo.ivideo.datacore.datastructure.DFriendsByGroupID;
import com.torsazo.ivideo.datacore.datastructure.DUserInfo;
import com.torsazo.ivideo.stb.command.CurrentAppCommand;
import com.torsazo.sanping.phone.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.ShareScreen;
import org.jivesoftware.smack.util.Base64;
import org.jivesoftware.smack.util.PresenceUserManager;

public class FriendsInGroupAdapter extends BaseAdapter implements View.OnClickListener {
	List<BeanFriendsByGroupId> mList;
	private LayoutInflater mInflater;
	private Context mCtx;
	/**
	 * This device's nickname as Base64, used as the last part of its own resource. It stays empty
	 * when no user info is cached.
	 */
	private String mNickName;
	List<String> mPresenceList;
	/**
	 * Splits a full JID's resource at its first two underscores. For "bob@host/2_abc_XYZ", group 1
	 * is "2" (the device type), group 2 is "abc" and group 3 is "XYZ", which runs to the end of
	 * the input.
	 */
	private Pattern mPattern;

	/**
	 * Pairs a friend bean with one concrete online JID of that friend, so one friend can back
	 * several rows.
	 */
	private class BeanFriendsByGroupIdEx {
		BeanFriendsByGroupId bean;
		String userNameEx;
	}

	/**
	 * Rows actually shown; getCount, getItem and getView all read this list, not mList.
	 */
	List<BeanFriendsByGroupIdEx> mListPresence;

	public FriendsInGroupAdapter(Context ctx) {
		mCtx = ctx;
		mInflater = (LayoutInflater) mCtx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListPresence = new ArrayList<BeanFriendsByGroupIdEx>();
		mPattern = Pattern.compile("/(.+?)_(.+?)_(.*\\z)");

		BeanUserInfo bean = (BeanUserInfo) DataManager.getInstance().getData(
				DUserInfo.class).getBean();
		mNickName = "";
		if (bean != null) {
			mNickName = bean.getNickname();
			// Encoded so that the nickname fits inside the resource part; getView decodes the same
			// field from other devices' JIDs. getBytes uses the platform default charset.
			mNickName = Base64.encodeBytes(mNickName.getBytes());
		}

	}

	/**
	 * Leaves mList as it was when no DFriendsByGroupID data is cached, so mList stays null until
	 * data arrives once.
	 */
	public void setData() {
		if (DataManager.getInstance().getData(DFriendsByGroupID.class) != null) {
			mList = (List<BeanFriendsByGroupId>) DataManager.getInstance()
					.getData(DFriendsByGroupID.class).getBean();
		}
	}

	public void setPresenceList() {
		// Cleared first so that repeated calls rebuild the rows instead of appending duplicates.
		mListPresence.clear();
		mPresenceList = PresenceUserManager.getInstance().getPresenceList();
		String userid = DataManager.getInstance().getmImplHeader().getUser();
		String server = DataManager.getInstance().getData(DConfig.class)
				.getXmppName();
		String uid = AndroidSystem.getDeviceID();
		// Own full JID, in the same "/type_deviceId_nickname" form that getView parses, with type
		// 1. It is excluded below so this device never lists itself.
		String jid = userid + "@" + server + "/1_" + uid
				+ "_" + mNickName;
		// Iterates mList directly, so setData must already have produced a non-null list. Rows
		// come out grouped by friend in mList order, then in presence-list order.
		for (BeanFriendsByGroupId bean : mList) {
			for (int i = 0; i < mPresenceList.size(); i++) {
				// This matches the friend's bare JID and any of its resources, so a friend logged in
				// on several resources yields one row per resource.
				String bareJid = bean.getUserName() + "@" + server;
				String presence = mPresenceList.get(i);
				if ((presence.equals(bareJid) || presence.startsWith(bareJid + "/"))
						&& !presence.equals(jid)) {
					BeanFriendsByGroupIdEx beanex = new BeanFriendsByGroupIdEx();
					beanex.bean = bean;
					beanex.userNameEx = mPresenceList.get(i);
					mListPresence.add(beanex);
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mListPresence == null ? 0 : mListPresence.size();
	}

	@Override
	public Object getItem(int position) {
		return mListPresence.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Integer.valueOf throws on a non-numeric code. Codes outside 1 to 8 leave the ImageView
	 * unchanged.
	 */
	public void setIcon(ImageView icon, String imgType) {
		switch (Integer.valueOf(imgType)) {
		case 1:
			icon.setImageResource(R.drawable.commen_icon_phone);
			break;
		case 2:
			icon.setImageResource(R.drawable.commen_icon_pad);
			break;
		case 3:
			icon.setImageResource(R.drawable.commen_icon_phone);
			break;
		case 4:
			icon.setImageResource(R.drawable.commen_icon_pad);
			break;
		case 5:
			icon.setImageResource(R.drawable.commen_icon_laptop);
			break;
		case 6:
			icon.setImageResource(R.drawable.commen_icon_phone);
			break;
		case 7:
			icon.setImageResource(R.drawable.commen_icon_laptop);
			break;
		case 8:
			icon.setImageResource(R.drawable.commen_icon_tv);
			break;
		default:
			break;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.lst_family_member, null);
			holder = new ViewHolder();
			holder.mIcon = (ImageView) convertView.findViewById(R.id.img_icon);
			holder.mName = (TextView) convertView
					.findViewById(R.id.tv_family_member);
			holder.mPull = (ImageView) convertView.findViewById(R.id.img_pull);
			// The pull button carries its row's holder, so the single shared onClick can tell
			// which row was tapped.
			holder.mPull.setTag(holder);
			holder.mPull.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BeanFriendsByGroupIdEx beanex = mListPresence.get(position);
		// Reassigned on every bind because recycled views move between positions; onClick reads
		// this to target the current row.
		holder.thiz = beanex;

		Matcher m = mPattern.matcher(beanex.userNameEx);

		// A presence with no "/" or fewer than two underscores after it does not match, and then
		// neither the icon nor the text is set for this bind.
		if (m.find()) {
			String imgType = m.group(1);
			String nickname = m.group(3);
			if (nickname != null) {
				try {
					// If decoding fails, the raw group text is kept. Whitespace is trimmed, and an
					// empty result falls back to the friend's user name.
					nickname = new String(Base64.decode(nickname));
					nickname = nickname.trim();
				} catch (Exception e) {
				}
			}
			if (TextUtils.isEmpty(nickname))
				nickname = beanex.bean.getUserName();
			setIcon(holder.mIcon, imgType);
			// Label joins the nickname and the device name for the type code with "的".
			holder.mName.setText(nickname + "的" + DeviceTypeMap.getDeviceName(imgType));
		}

		return convertView;
	}

	static class ViewHolder {
		ImageView mIcon;
		TextView mName;
		ImageView mPull;
		BeanFriendsByGroupIdEx thiz;
	}

	@Override
	public void onClick(View v) {
		ViewHolder holder = (ViewHolder) v.getTag();
		if (holder != null) {
			String userid = DataManager.getInstance().getmImplHeader()
					.getUser();
			String server = DataManager.getInstance().getData(DConfig.class)
					.getXmppName();
			String uid = AndroidSystem.getDeviceID();
			String jid = userid + "@" + server + "/1_"
					+ uid + "_" + mNickName;

			// Sends from this device's full JID to the exact resource of the tapped row, not to
			// the friend's bare JID.
			doShareScreen(jid, holder.thiz.userNameEx);
		}
	}

	/**
	 * The send runs on AsyncTask's thread pool, which keeps the network write off the UI thread
	 * and lets it run in parallel with other tasks. The payload is a CurrentAppCommand with pull
	 * set, serialised by builder() and Base64-encoded into the IQ.
	 */
	private void doShareScreen(final String from, final String to) {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				ShareScreen ss = new ShareScreen();
				ss.setType(IQ.Type.GET);
				ss.setFrom(from);
				ss.setTo(to);
				ss.setPacketID(ss.getPacketID());

				CurrentAppCommand com = new CurrentAppCommand();
				com.setPull(true);

				byte[] b = com.builder();
				String base64String = Base64.encodeBytes(b);
				ss.setBase64String(base64String);
				XMPPConnection mConnection = ConnectionUtils.getConnection();
				mConnection.sendPacket(ss);
				// The timer is keyed by the same packet ID as the sent IQ, with a pull-timeout
				// message for that request.
				new XmppTimer(ss.getPacketID(), mCtx.getString(R.string.msg_pull_timeout)).startTimer();
				return null;
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				new Void[0]);

	}

}
