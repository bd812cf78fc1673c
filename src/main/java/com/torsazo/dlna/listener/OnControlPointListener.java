/*
 * Receives results from AVTransportControl and VolumeControl: the operation code on success or
 * failure, or typed data tagged by ReceivedType.
 */
package com.torsazo.dlna.listener;

import com.torsazo.dlna.dataItem.ReceivedType;

/**
 * 控制点操作结果的回调: 成功(操作码), 失败(操作码, 信息), 收到数据
 */
public interface OnControlPointListener {
	void onSuccessListener(int option);

	void onFailureListener(int option, String message);

	void onReceivedListener(ReceivedType option, Object data);
}
