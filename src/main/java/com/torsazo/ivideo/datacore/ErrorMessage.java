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
	/** 服务器返回的status不为"0" */
	public static final int ERR_RESULT_STATUS = 5;
	/** 返回结果不是JSON或解析出错 */
	public static final int ERR_RESULT_PARSE = 6;
	/** 请求地址、命名空间或方法未设置 */
	public static final int ERR_PARAMS = 7;
	/** 本地数据库读写出错 */
	public static final int ERR_SQLITE = 8;
}
