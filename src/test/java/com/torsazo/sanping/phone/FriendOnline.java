/*
 * A JUnit rule that gives each test a fresh Prosody process and one logged-in Friend with fixed
 * user, device id and nickname. The friend's connection closes before the server stops.
 */
package com.torsazo.sanping.phone;

import org.junit.rules.ExternalResource;

/**
 * A test's XMPP side: prosody started on loopback and a family member's phone (张三's) logged in to
 * it before the test; both stopped after it.
 */
public final class FriendOnline extends ExternalResource {

	private Prosody prosody;
	public Friend friend;

	@Override
	protected void before() throws Throwable {
		prosody = Prosody.start();
		friend = new Friend(prosody, "zhangsan", "friendphone", "张三");
	}

	@Override
	protected void after() {
		friend.close();
		try {
			prosody.stop();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
