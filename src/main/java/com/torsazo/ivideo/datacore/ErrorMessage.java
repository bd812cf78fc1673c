package com.torsazo.ivideo.datacore;

/**
 * 数据加载的错误类型
 */
public class ErrorMessage {
	/** 连接超时 */
	public static final int ERR_NET_TIMEOUT = 1;
	/** 网络读写出错 */
	public static final int ERR_NET_IO = 2;
	/** 返回的xml解析出错 */
	public static final int ERR_NET_XML_PULL_PARSE = 3;
	/** 没有返回结果 */
	public static final int ERR_SOAP_RESULT_NULL = 4;
}
