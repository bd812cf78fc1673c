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
		super(null, port, root, true);
		start(SOCKET_READ_TIMEOUT, false);
	}
}
