/*
 * Serializable holder for one member of a family group, carrying only the member's user name,
 * which is set from outside.
 */
package com.torsazo.ivideo.datacore.beans;

import java.io.Serializable;

/**
 * 家庭组中的一个成员
 */
public class BeanFriendsByGroupId implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 成员用户名，即XMPP账号的用户部分 */
	private String userName;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
