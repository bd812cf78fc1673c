/*
 * String helpers: an emptiness test and a lowercase-hex MD5 digest of a password.
 */
package com.torsazo.ivideo.commom;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtil {

	/**
	 * 字符串是否为null或长度为0
	 */
	public static boolean isEmpty(String str) {
		// Does not trim, so " " is not empty.
		return str == null || str.length() == 0;
	}

	/**
	 * 密码摘要(MD5,小写十六进制)，服务器保存与比对的都是摘要
	 */
	public static String digestPassword(String password) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(password.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff and two-digit formatting give 32 lowercase hex characters; a
				// null password throws NullPointerException.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
