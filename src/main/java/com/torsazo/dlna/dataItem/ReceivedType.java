package com.torsazo.dlna.dataItem;

/**
 * 控制点收到的数据类型: 音量(Integer), 静音(Boolean), 传输状态(TransportInfo), 播放位置("h:m:s")
 */
public enum ReceivedType {
	GET_VOLUME, GET_MUTE, TRANSPORT_INFO, POSITION_INFO
}
