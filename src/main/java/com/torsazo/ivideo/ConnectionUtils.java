/*
 * Keeps one shared XMPP connection matched to the configured server. getConnection reads host,
 * port and domain from DConfig on each call, replaces the connection when that triple changes, and
 * connects if it is not connected. A failed connect is only logged, so callers can get back a
 * connection that is not connected.
 */
package com.torsazo.ivideo;

import android.util.Log;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.datastructure.DConfig;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.ShareScreen;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.PresenceUserManager;

/**
 * XMPP连接。服务器地址取自门户配置DConfig：getXmppIp()为"host"或"host:port"（默认端口5222），
 * getXmppName()为XMPP域名。配置的地址变了就换一个新连接；未连接时先连接，登录由调用者完成。
 * 网络操作，不能在主线程第一次调用。
 */
public class ConnectionUtils {

	private static final String TAG = "ConnectionUtils";
	public static final int DEFAULT_PORT = 5222;

	private static XMPPConnection mConnection;
	/** 当前连接用的配置，"host:port/域名" */
	private static String mAddress;

	static {
		// 收到的推拉屏IQ解析成ShareScreen
		ProviderManager.getInstance().addIQProvider(ShareScreen.ELEMENT,
				ShareScreen.NAMESPACE, new ShareScreen.Provider());
	}

	public static synchronized XMPPConnection getConnection() {
		DConfig config = DataManager.getInstance().getData(DConfig.class);
		String host = config.getXmppIp();
		int port = DEFAULT_PORT;
		// lastIndexOf splits off a trailing port: "host:5223" gives host "host" and port 5223.
		// "host" alone, or ":5223" (index 0), keeps 5222. A non-numeric port makes parseInt throw.
		int index = host.lastIndexOf(':');
		if (index > 0) {
			port = Integer.parseInt(host.substring(index + 1));
			host = host.substring(0, index);
		}
		String serviceName = config.getXmppName();
		String address = host + ":" + port + "/" + serviceName;

		if (mConnection == null || !address.equals(mAddress)) {
			if (mConnection != null) {
				mConnection.disconnect();
				// The online-user list belonged to the old server, so it is emptied along with the
				// old connection.
				PresenceUserManager.getInstance().resetList();
			}
			ConnectionConfiguration cfg = new ConnectionConfiguration(host, port, serviceName);
			// 服务器提供TLS时就用TLS（账号和消息不明文传输）
			cfg.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
			mConnection = new XMPPConnection(cfg);
			mAddress = address;
		}

		if (!mConnection.isConnected()) {
			// 在线用户列表。断开连接会清掉所有监听，所以每次连接前都加上（同一监听只保留一个）
			mConnection.addPacketListener(PresenceUserManager.getInstance(),
					new PacketTypeFilter(Presence.class));
			try {
				mConnection.connect();
			} catch (XMPPException e) {
				Log.e(TAG, "connect " + host + ":" + port + " " + e.toString());
			}
		}
		return mConnection;
	}
}
