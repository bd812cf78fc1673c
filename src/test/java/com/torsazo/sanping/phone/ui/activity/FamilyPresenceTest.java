/*
 * Logs in, waits for the app's XMPP login, then opens the first family group's details and expects
 * exactly one online member. Tapping that member's pull icon must deliver a ShareScreen packet to
 * the friend, and the friend's reply must start the live player. The FriendOnline rule provides
 * the friend's connection; closing it at the end must empty the online list. waitForXmppLogin and
 * online are public or package helpers, so other tests can reuse them.
 */
package com.torsazo.sanping.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.torsazo.sanping.phone.FriendOnline;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.StartDriver;
import com.torsazo.sanping.phone.StartTestApplication;
import com.torsazo.sanping.phone.asmack.XMPPIQReceiverService;

import com.torsazo.ivideo.stb.command.MiddleAppPullResCommand;
import com.torsazo.ivideo.stb.dto.LiveDTO;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.ShareScreen;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kobjects.base64.Base64;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * After the app login the app logs in to the XMPP server the portal's config names; a group's
 * details list the members that are online, here a friend's phone, whose row pulls what it plays
 * into the player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class FamilyPresenceTest {

	/**
	 * As a JUnit rule it is applied around each test method of this class, giving the test the
	 * friend whose connection it uses below.
	 */
	@Rule
	public final FriendOnline online = new FriendOnline();

	@Test
	public void xmppLoginAfterTheAppLoginShowsTheOnlineMembers() throws Exception {
		HomeActivity home = MyFamilyTest.loggedInHome("tester", "123456");
		waitForXmppLogin();

		home.findViewById(R.id.tvSpaceMyFamily).performClick();
		MyFamily families = RemindActivityTest.open(shadowOf(home).getNextStartedActivity(), MyFamily.class).get();
		StartDriver.idleUntil(() -> MyFamilyTest.groups(families).size() == 2);
		FamilyDetails details = MyFamilyTest.openGroup(families, 0);
		StartDriver.idleUntil(() -> online(details).size() == 1);
		assertEquals("[张三的手机]", online(details).toString());

		// the row's pull icon asks the friend's phone what it plays; its answer opens the player
		Robolectric.buildService(XMPPIQReceiverService.class).create();
		// The receiver service was created just above, before the pull is tapped, so it exists
		// when the friend's answer comes back; the details screen's component name is then handed
		// to ShareIncomingTest.top.
		ShareIncomingTest.top(details.getComponentName());
		ListView members = (ListView) details.findViewById(R.id.lst_family_members);
		members.getAdapter().getView(0, null, members).findViewById(R.id.img_pull).performClick();
		// Waits for the next ShareScreen the friend receives, passing 10 as the wait argument; a
		// null result fails with the message below.
		ShareScreen pull = online.friend.next(10);
		assertNotNull("no pull reached the friend", pull);
		LiveDTO playing = new LiveDTO("259000", "6875", "64", "103", "1031", "1032");
		playing.setIsPull(true);
		// The answer reuses the pull's packet ID and is addressed back to its sender, so it pairs
		// with that request; its payload is a MiddleAppPullResCommand built from a LiveDTO marked
		// as a pull, Base64-encoded.
		ShareScreen answer = new ShareScreen();
		answer.setType(IQ.Type.GET);
		answer.setTo(pull.getFrom());
		answer.setPacketID(pull.getPacketID());
		answer.setBase64String(Base64.encode(new MiddleAppPullResCommand(playing).builder()));
		online.friend.connection.sendPacket(answer);
		StartDriver.waitForStarted("com.torsazo.sanping.phone.LIVEPLAYERSD");
		// After this answer the player that was started must report ch03 through
		// PlayerPullTest.channel.
		assertEquals("ch03", PlayerPullTest.channel());

		online.friend.close();
		StartDriver.idleUntil(() -> online(details).isEmpty());
		assertTrue(online(details).isEmpty());
	}

	/** The app's XMPP login succeeded when it starts its push/pull receiver service. */
	public static void waitForXmppLogin() {
		// A one-element array because the lambda can only capture effectively final locals, and
		// the flag must keep its value across polls.
		final boolean[] started = new boolean[1];
		StartDriver.idleUntil(() -> {
			Intent next;
			// Each poll drains every started-service intent queued since the last one, so a match,
			// once seen, stays in the flag even though its queue entry is gone; intents without a
			// component are skipped.
			while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
				started[0] |= next.getComponent() != null
						&& XMPPIQReceiverService.class.getName().equals(next.getComponent().getClassName());
			}
			return started[0];
		});
		assertTrue("no XMPP login", started[0]);
	}

	/**
	 * Binds each row afresh and reads its member name; with no adapter set yet it returns an empty
	 * list, which lets idleUntil poll before the list has loaded.
	 */
	static List<String> online(FamilyDetails details) {
		ListView list = (ListView) details.findViewById(R.id.lst_family_members);
		List<String> names = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_family_member))
					.getText().toString());
		}
		return names;
	}
}
