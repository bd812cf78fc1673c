package com.torsazo.ivideo.baseframe.tools;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 推屏/拉屏消息管理：记录每个已发送的 XMPP 消息（以 packetId 为键）是否已收到应答。
 * <p>
 * Sending records the packet as unanswered (false); a reply sets it to true; the timeout check
 * reads the entry and removes it. isHasResponsion and myMsgMap are two names for this one map,
 * so an entry written under one name is read under the other.
 */
public class MsgManager {

	/** packetId -> 是否已收到应答 */
	public static final Map<String, Boolean> isHasResponsion = Collections
			.synchronizedMap(new HashMap<String, Boolean>());

	/** 同 isHasResponsion */
	public static final Map<String, Boolean> myMsgMap = isHasResponsion;
}
