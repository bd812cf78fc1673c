/*
 * Stand-in for the umeng social share SDK (not the real SDK; no network, no share panel, no
 * sign-in): gives a share service for a descriptor.
 */
package com.umeng.socialize.controller;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return new UMSocialService(descriptor);
	}
}
