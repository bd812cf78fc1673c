/*
 * Stand-in for the umeng social share SDK (not the real SDK; no network, no share panel, no
 * sign-in): the share entity handed to SnsPostListener.onComplete (a type only).
 */
package com.umeng.socialize.bean;

/**
 * Empty here; the SDK's entity holds the share's data.
 */
public class SocializeEntity {
}
