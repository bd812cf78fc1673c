/*
 * Stand-in for the umeng social share SDK (not the real SDK; no network, no share panel, no
 * sign-in): the share content for SMS.
 */
package com.umeng.socialize.media;

public class SmsShareContent extends BaseShareContent {

	public SmsShareContent() {
	}
}
