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
}
