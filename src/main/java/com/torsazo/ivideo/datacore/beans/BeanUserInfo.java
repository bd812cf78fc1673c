/*
 * Serializable user profile with nickname, sex, birtaday and signature strings, each starting
 * empty so getters return non-null values until a setter passes null.
 */
package com.torsazo.ivideo.datacore.beans;

import java.io.Serializable;

/**
 * 用户信息
 */
public class BeanUserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nickname = "";
	/** "male"或"female" */
	private String sex = "";
	/** 生日 yyyy-MM-dd */
	private String birtaday = "";
	/** 个性签名 */
	private String personalitySignature = "";

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSex() {
		return sex;
	}

	/**
	 * Any text is stored; no check limits it to the two documented values.
	 */
	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirtaday() {
		return birtaday;
	}

	/**
	 * Stored without validation against the documented pattern; any text is accepted.
	 */
	public void setBirtaday(String birtaday) {
		this.birtaday = birtaday;
	}

	public String getPersonalitySignature() {
		return personalitySignature;
	}

	public void setPersonalitySignature(String personalitySignature) {
		this.personalitySignature = personalitySignature;
	}
}
