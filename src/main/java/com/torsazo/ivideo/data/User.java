/*
 * Holds one process-wide uid and token, created lazily; both are null until set.
 */
package com.torsazo.ivideo.data;

/**
 * 当前用户，数据层设置请求头的user、token时同步更新
 */
public class User {
	private static User instance;
	private String uid;
	private String token;

	private User() {
	}

	public static User getInstance() {
		if (instance == null) {
			instance = new User();
		}
		return instance;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
