/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), a billing service that can't be had
 * here. It pays nothing: pay() answers "not paid" (resultStatus 6001, the payer left the
 * cashier). Only a test's own call to payNext() makes the next pay() answer paid (9000); it then
 * tells the merchant, as Alipay does, by posting out_trade_no and trade_status=TRADE_SUCCESS to
 * the notify_url the order info names.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {

	private static boolean sPayNext;

	/**
	 * The activity is ignored; the Alipay SDK shows its cashier over it.
	 */
	public PayTask(Activity activity) {
	}

	/** For a test: the next pay() answers paid. */
	public static synchronized void payNext() {
		sPayNext = true;
	}

	private static synchronized boolean takePaid() {
		boolean paid = sPayNext;
		sPayNext = false;
		return paid;
	}

	/** orderInfo: key="value" pairs joined by '&'; blocks like the SDK's pay. */
	public String pay(String orderInfo) {
		Map<String, String> info = new HashMap<String, String>();
		for (String pair : orderInfo.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				info.put(pair.substring(0, eq), pair.substring(eq + 1).replace("\"", ""));
			}
		}
		if (!takePaid()) {
			return "resultStatus={6001};memo={用户中途取消};result={}";
		}
		try {
			String body = "out_trade_no=" + URLEncoder.encode(info.get("out_trade_no"), "UTF-8")
					+ "&total_fee=" + URLEncoder.encode(info.get("total_fee"), "UTF-8")
					+ "&trade_status=TRADE_SUCCESS";
			// Here the app itself posts the notification, which the real service sends from
			// Alipay's servers.
			HttpURLConnection c = (HttpURLConnection) new URL(info.get("notify_url")).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			OutputStream os = c.getOutputStream();
			os.write(body.getBytes("UTF-8"));
			os.close();
			if (c.getResponseCode() != 200) {
				return "resultStatus={4000};memo={订单支付失败};result={}";
			}
		} catch (Exception e) {
			return "resultStatus={6002};memo={网络连接出错};result={}";
		}
		return "resultStatus={9000};memo={};result={" + orderInfo + "}";
	}
}
