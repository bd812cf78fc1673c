/*
 * Serializable record of one family group the current user belongs to: its ID, name, join password
 * and the user's role in it, all kept as strings with no defaults.
 */
package com.torsazo.ivideo.datacore.beans;

import java.io.Serializable;

/**
 * 用户所在的家庭组
 */
public class BeanGroupInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 家庭组ID */
	private String groupID;
	/** 家庭组名称 */
	private String groupName;
	/** 加入该组的密码 */
	private String groupPassword;
	/** 当前用户在组中的角色，"2"为创建者 */
	private String userRole;

	public String getGroupID() {
		return groupID;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupPassword() {
		return groupPassword;
	}

	public void setGroupPassword(String groupPassword) {
		this.groupPassword = groupPassword;
	}

	public String getUserRole() {
		return userRole;
	}

	/**
	 * Kept as text, so the creator code is the string "2"; nothing here checks for other values.
	 */
	public void setUserRole(String userRole) {
		this.userRole = userRole;
	}
}
