/*
 * Extracts resultStatus from a semicolon-separated payment result string; a null input leaves
 * resultStatus null.
 */
package com.torsazo.alipay;

/**
 * 支付宝SDK返回的支付结果，格式为 resultStatus={9000};memo={...};result={...}
 */
public class Result {

	/** 结果码："9000"支付成功，"8000"支付结果确认中，其他为失败 */
	public String resultStatus;

	public Result(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus={")) {
				// Takes the text between the part's first brace and its last brace, so
				// "resultStatus={9000}" gives "9000".
				resultStatus = part.substring("resultStatus={".length(), part.lastIndexOf("}"));
			}
		}
	}
}
