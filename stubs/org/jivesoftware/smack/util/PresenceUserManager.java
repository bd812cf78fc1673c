/*
 * Replacement for a custom class of the customised smack build the app used (not part of Smack
 * 3.2.1): keeps the full JIDs (user@domain/resource) of every presence that is currently
 * available, as the server reports them, and tells one listener when the list changes.
 * com.torsazo.ivideo.ConnectionUtils adds it to the connection as the listener of Presence
 * packets. The listener is called on smack's listener thread.
 */
package org.jivesoftware.smack.util;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

import java.util.ArrayList;
import java.util.List;

public class PresenceUserManager implements PacketListener {

	public interface OnUserListChangeListener {
		void onUserListChange();
	}

	private static PresenceUserManager instance;
	private static OnUserListChangeListener mListener;

	private final List<String> mPresenceList = new ArrayList<String>();

	public static synchronized PresenceUserManager getInstance() {
		if (instance == null) {
			instance = new PresenceUserManager();
		}
		return instance;
	}

	public static void setOnUserChangeListener(OnUserListChangeListener listener) {
		mListener = listener;
	}

	/** A copy of the online full JIDs, safe to walk while presences keep arriving. */
	public List<String> getPresenceList() {
		synchronized (mPresenceList) {
			return new ArrayList<String>(mPresenceList);
		}
	}

	/** Forgets every presence, e.g. after the connection was closed. */
	public void resetList() {
		synchronized (mPresenceList) {
			mPresenceList.clear();
		}
		notifyChange();
	}

	@Override
	public void processPacket(Packet packet) {
		Presence presence = (Presence) packet;
		String from = presence.getFrom();
		if (from == null) {
			return;
		}
		boolean changed;
		synchronized (mPresenceList) {
			if (presence.isAvailable()) {
				changed = !mPresenceList.contains(from) && mPresenceList.add(from);
			} else {
				changed = mPresenceList.remove(from);
			}
		}
		if (changed) {
			notifyChange();
		}
	}

	private void notifyChange() {
		OnUserListChangeListener listener = mListener;
		if (listener != null) {
			listener.onUserListChange();
		}
	}
}
