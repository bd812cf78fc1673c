/*
 * Stand-in for the umeng social share SDK (not the real SDK; no network, no share panel, no
 * sign-in): the kind of service asked from UMServiceFactory.
 */
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
