/*
 * Serves files under root over HTTP on all interfaces (null host) with request logging off
 * (quiet). Listening starts in the constructor, and the server thread is non-daemon (daemon
 * false).
 */
package com.torsazo.ivideo.commom;

import java.io.File;
import java.io.IOException;

import fi.iki.elonen.SimpleWebServer;

/**
 * 把手机上的文件通过HTTP提供出去(盒子/DLNA设备按地址拉取)：地址的路径为root下的文件路径。
 * 文件服务交给NanoHTTPD的SimpleWebServer；构造时即开始监听，端口被占用时抛IOException
 */
public class HttpServer extends SimpleWebServer {

	public HttpServer(int port, File root) throws IOException {
		// new File(root, "/") is root itself; for the empty root (new File("")) java.io.File resolves
		// it to the file system root, so the path of the address is the file's absolute path
		super(null, port, new File(root, File.separator), true);
		start(SOCKET_READ_TIMEOUT, false);
	}
}
