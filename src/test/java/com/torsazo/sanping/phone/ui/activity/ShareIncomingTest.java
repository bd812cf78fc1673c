/*
 * Logs in as tester, starts XMPPIQReceiverService and marks home as the top activity. The friend
 * then sends a ShareScreen IQ holding a MiddleAppCommand push. Both ends are checked: the friend
 * gets a push response with result 1, and the hint activity the service starts shows the friend's
 * message and opens the player on ch03 when accepted. A second push whose DTO adds no parameters
 * gets exactly one answer, with message "4". appJid and top are shared with PlayerPullTest.
 */
package com.torsazo.sanping.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.beans.BeanChannelInfoList;
import com.torsazo.ivideo.stb.AbsCommand;
import com.torsazo.ivideo.stb.command.MiddleAppCommand;
import com.torsazo.ivideo.stb.dto.AbsDTO;
import com.torsazo.ivideo.stb.dto.LiveDTO;
import com.torsazo.sanping.phone.Friend;
import com.torsazo.sanping.phone.FriendOnline;
import com.torsazo.sanping.phone.Prosody;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.StartDriver;
import com.torsazo.sanping.phone.StartTestApplication;
import com.torsazo.sanping.phone.asmack.XMPPIQReceiverService;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.ShareScreen;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kobjects.base64.Base64;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A friend's phone pushes a live channel to the app over XMPP: the receiver service asks with
 * DlgShareHint, answers the friend, and the accepted hint opens the player on that channel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ShareIncomingTest {

	@Rule
	public final FriendOnline online = new FriendOnline();

	@Test
	public void friendsPushOpensTheHintAndThePlayer() throws Exception {
		HomeActivity home = MyFamilyTest.loggedInHome("tester", "123456");
		FamilyPresenceTest.waitForXmppLogin();
		// The receiver service is created before the push is sent, since it is what answers and
		// starts the hint.
		Robolectric.buildService(XMPPIQReceiverService.class).create();
		top(home.getComponentName());

		// the friend pushes 青禾体育 (its tuning parameters) with the app's own command frame
		ShareScreen push = new ShareScreen();
		push.setType(IQ.Type.GET);
		// appJid gives the full JID with its resource, as the friend's roster reports it.
		push.setTo(appJid(online.friend));
		push.setBase64String(Base64.encode(new MiddleAppCommand(
				new LiveDTO("259000", "6875", "64", "103", "1031", "1032")).builder()));
		online.friend.connection.sendPacket(push);

		// The service starts the hint through an intent, which the test waits for and later builds
		// with open.
		Intent hint = StartDriver.waitForStarted("com.torsazo.sanping.phone.DlgShareHint");
		ShareScreen answer = online.friend.next(10);
		assertNotNull("no answer to the push", answer);
		byte[] frame = Base64.decode(answer.getBase64String());
		assertEquals(AbsCommand.RESPONSE_PUSH, frame[AbsCommand.INDEX_COMMAND]);
		// The response parameters carry result 1.
		assertEquals(1, AbsCommand.parse(frame).getJSONObject("parameters").getInt("result"));

		// open checks that the manifest maps the intent to DlgShareHint before building it.
		DlgShareHint dlg = RemindActivityTest.open(hint, DlgShareHint.class).get();
		assertEquals("张三向您分享了《青禾体育》，是否跳转？",
				((TextView) dlg.findViewById(R.id.gm_dlg_msg)).getText().toString());
		dlg.findViewById(R.id.btnOk).performClick();
		StartDriver.waitForStarted("com.torsazo.sanping.phone.LIVEPLAYERSD");
		// The pushed tuning values resolve to channel ch03.
		assertEquals("ch03", ((BeanChannelInfoList) DataManager.getInstance().getCacheData(BeanChannelInfoList.class))
				.getChannelID());

		// a channel pushed without its tuning parameters is answered once, as not understood
		ShareScreen broken = new ShareScreen();
		broken.setType(IQ.Type.GET);
		broken.setTo(push.getTo());
		// An anonymous live-type AbsDTO whose putParameters adds nothing.
		broken.setBase64String(Base64.encode(new MiddleAppCommand(new AbsDTO(AbsDTO.TYPE_LIVE) {
			@Override
			protected void putParameters(JSONObject parameters) {
			}
		}).builder()));
		online.friend.connection.sendPacket(broken);
		ShareScreen[] refused = new ShareScreen[1];
		// poll returns without waiting, so idleUntil repeats it; the one-element array carries the
		// packet out of the lambda.
		assertTrue("no answer to the broken push", StartDriver.idleUntil(() -> (refused[0] = online.friend.poll()) != null));
		assertEquals("4", AbsCommand.parse(Base64.decode(refused[0].getBase64String()))
				.getJSONObject("parameters").getString("message"));
		// Two more seconds of idling pass before the test checks that no second answer came.
		long quiet = System.currentTimeMillis() + 2000;
		StartDriver.idleUntil(() -> System.currentTimeMillis() > quiet);
		assertNull(online.friend.poll());
	}

	/** The app's full JID as the friend sees it in its presence list. */
	static String appJid(Friend friend) {
		final String[] jid = new String[1];
		StartDriver.idleUntil(() -> {
			// An available presence gives the full JID through getFrom; otherwise jid stays null
			// and the wait goes on.
			Presence p = friend.connection.getRoster().getPresence("tester@" + Prosody.DOMAIN);
			jid[0] = p.isAvailable() ? p.getFrom() : null;
			return jid[0] != null;
		});
		// Fails if the app never came online in the friend's roster.
		assertNotNull("the app is not online for the friend", jid[0]);
		return jid[0];
	}

	/** The activity the system reports on top. */
	static void top(ComponentName top) {
		// One task whose topActivity is the given component is set on the shadow ActivityManager,
		// so getRunningTasks reports it.
		List<ActivityManager.RunningTaskInfo> list = new ArrayList<ActivityManager.RunningTaskInfo>();
		ActivityManager.RunningTaskInfo t = new ActivityManager.RunningTaskInfo();
		t.topActivity = top;
		list.add(t);
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(list);
	}
}
