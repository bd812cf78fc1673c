/*
 * Carries one operator as an id and a name string. The setters store values unchecked, so either
 * may be null, and the fixed serialVersionUID keeps serialized copies readable while the fields
 * are unchanged.
 */
package com.torsazo.ivideo.datacore.beans;

import java.io.Serializable;

/**
 * 运营商
 */
public class SBeanOperatorInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 运营商ID */
	private String operatorID;
	/** 运营商名称 */
	private String operatorName;

	public String getOperatorID() {
		return operatorID;
	}

	public void setOperatorID(String operatorID) {
		this.operatorID = operatorID;
	}

	public String getOperatorName() {
		return operatorName;
	}

	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}
}
