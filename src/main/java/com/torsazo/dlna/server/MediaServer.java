/*
 * Publishes this device as a UPnP media server that answers ContentDirectory Browse from
 * ContentTree and serves item files over a small HTTP/1.0 server. The constructor binds a server
 * socket on the given address, builds the LocalDevice, and starts a daemon accept thread that
 * hands each connection to its own thread running serve. getAddress gives the ip:port that callers
 * need to build item URLs of the form /<id>. The accept loop ends on the first IOException from
 * accept.
 */
package com.torsazo.dlna.server;

import com.torsazo.dlna.dataItem.CommonType;
import com.torsazo.dlna.dataItem.ContentNode;
import com.torsazo.dlna.dataItem.ContentTree;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.teleal.cling.model.ValidationException;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.DeviceDetails;
import org.teleal.cling.model.meta.DeviceType;
import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.contentdirectory.DIDLParser;
import org.teleal.cling.support.model.DIDLObject;

/**
 * 本机媒体服务器: 内容目录服务从ContentTree回答Browse, HTTP按 /<条目ID> 发送条目的本地文件
 */
public class MediaServer {
	private LocalDevice mLocalDevice;
	private InetAddress mLocalAddress;
	private ServerSocket mServerSocket;

	public MediaServer(InetAddress localAddress) throws ValidationException {
		mLocalAddress = localAddress;
		try {
			mServerSocket = new ServerSocket();
			// Port 0 lets the system pick a free port; getAddress reads back the one it picked.
			mServerSocket.bind(new InetSocketAddress(localAddress, 0));
		} catch (IOException e) {
			throw new ValidationException("no HTTP port on " + localAddress + ": " + e);
		}
		// A random UUID gives the device a new identity each time the server is constructed.
		mLocalDevice = new LocalDevice("uuid:" + UUID.randomUUID(), new DeviceType(CommonType.TYPE_DMS, 1),
				new DeviceDetails(CommonType.SERVER_DETAIL_MODEL_NAME + " (" + android.os.Build.MODEL + ")"),
				new Service("ContentDirectory", this::browse));
		Thread accept = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						final Socket socket = mServerSocket.accept();
						new Thread(new Runnable() {
							@Override
							public void run() {
								serve(socket);
							}
						}).start();
					} catch (IOException e) {
						return;
					}
				}
			}
		}, "MediaServer");
		// Made a daemon so this thread does not keep the process alive.
		accept.setDaemon(true);
		accept.start();
	}

	public LocalDevice getDevice() {
		return mLocalDevice;
	}

	/** "ip:port" of the HTTP server that serves the items. */
	public String getAddress() {
		return mLocalAddress.getHostAddress() + ":" + mServerSocket.getLocalPort();
	}

	/** ContentDirectory Browse: the object itself (BrowseMetadata) or its children. */
	private void browse(ActionInvocation inv) throws Exception {
		if (!"Browse".equals(inv.getAction()))
			throw new UnsupportedOperationException(inv.getAction());
		ContentNode node = ContentTree.getNode(inv.getInput("ObjectID"));
		if (node == null)
			throw new IllegalArgumentException("no such object " + inv.getInput("ObjectID"));
		List<DIDLObject> objects = new ArrayList<DIDLObject>();
		// BrowseMetadata returns the node itself. Any other flag returns the direct child
		// containers, then the items, and an item node gives an empty list.
		if ("BrowseMetadata".equals(inv.getInput("BrowseFlag"))) {
			objects.add(node.getContainer() != null ? node.getContainer() : node.getItem());
		} else if (node.getContainer() != null) {
			objects.addAll(node.getContainer().getContainers());
			objects.addAll(node.getContainer().getItems());
		}
		inv.setOutput("Result", new DIDLParser().generate(objects));
		// Everything goes back in one reply, so NumberReturned and TotalMatches are both the list
		// size; StartingIndex and RequestedCount are not read.
		inv.setOutput("NumberReturned", objects.size());
		inv.setOutput("TotalMatches", objects.size());
		inv.setOutput("UpdateID", 1);
	}

	/** GET /<id>: the item's file. */
	private void serve(Socket socket) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			String request = in.readLine();
			// Request headers are read and discarded up to the blank line that ends them.
			for (String line = in.readLine(); line != null && line.length() > 0; line = in.readLine()) {
			}
			OutputStream out = socket.getOutputStream();
			// The node ID is the second token of the request line without its leading slash: "GET
			// /12 HTTP/1.1" looks up "12".
			ContentNode node = request == null ? null
					: ContentTree.getNode(request.split(" ")[1].substring(1));
			if (node == null || node.getItem() == null) {
				out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes());
			} else {
				File file = new File(node.getFullPath());
				// The content type is the third colon-separated field of the first resource's
				// protocol info, so "http-get:*:video/mp4:*" gives "video/mp4".
				out.write(("HTTP/1.0 200 OK\r\nContent-Type: "
						+ node.getItem().getResources().get(0).getProtocolInfo().split(":")[2]
						+ "\r\nContent-Length: " + file.length() + "\r\n\r\n").getBytes());
				Files.copy(file.toPath(), out);
			}
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// The socket is closed on every path, so each connection carries exactly one
				// request.
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
