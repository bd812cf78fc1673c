/*
 * Plays a live channel through PlayerShareTest.playing, starts XMPPIQReceiverService and reports
 * the player as the top activity. It then runs pull cases in an order where each depends on the
 * one before: a pull from a box that plays nothing, a push so the box has something, a pull from
 * the online friend answered by hand with a MiddleAppPullResCommand frame, and a pull from the
 * box. Finally the friend pulls from the app through pullFromHere, first with sharing off and then
 * with the xmpp.share preference on. channel() reads the player's channel from DataManager's
 * cached BeanChannelInfoList, and PlayDTO's play URL shows the stream.
 */
package com.torsazo.sanping.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.torsazo.ivideo.activity.DlgShareScreen;
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.beans.BeanChannelInfoList;
import com.torsazo.ivideo.stb.AbsCommand;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.stb.command.CurrentAppCommand;
import com.torsazo.ivideo.stb.command.MiddleAppPullResCommand;
import com.torsazo.ivideo.stb.dto.LiveDTO;
import com.torsazo.sanping.phone.FriendOnline;
import com.torsazo.sanping.phone.StartDriver;
import com.torsazo.sanping.phone.StartTestApplication;
import com.torsazo.sanping.phone.asmack.XMPPIQReceiverService;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.ShareScreen;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kobjects.base64.Base64;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * In the live player the pull button's dialog takes what a family member's phone plays (asked and
 * answered over XMPP) and what the set-top box plays, and the player plays it; a friend's pull of
 * what plays here reaches the receiver service and the player answers it when the user shares.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class PlayerPullTest {

	/**
	 * The rule brings a friend's XMPP connection online; online.friend both receives the app's
	 * packets and sends answers back.
	 */
	@Rule
	public final FriendOnline online = new FriendOnline();

	@Test
	public void pullFromAFriendAndFromTheBox() throws Exception {
		LivePlayerActivityShanDong player = PlayerShareTest.playing("青禾新闻", "ch01");
		// The receiver service is created before any friend packet is sent, since the pulls at the
		// end rely on it to answer.
		Robolectric.buildService(XMPPIQReceiverService.class).create();
		// ActivityManager's task list is set to name the player as the top activity.
		ShareIncomingTest.top(player.getComponentName());
		// the box plays nothing yet: the user is told so and the player keeps its channel
		DlgShareScreen dlg = PlayerShareTest.openShare(player, com.torsazo.ivideo.R.id.ivPull);
		PlayerShareTest.pick(dlg, "127.0.0.1");
		assertTrue(StartDriver.idleUntil(() -> "对方没有正在播放的节目".equals(ShadowToast.getTextOfLatestToast())));
		// After the failed pull, both the cached channel and the play URL still point to ch01.
		assertEquals("ch01", channel());
		assertTrue(PlayDTO.getInstance().getPlayUrl().contains("/live/ch01/"));

		// the box plays 青禾新闻 (pushed to it from here)
		dlg = PlayerShareTest.openShare(player, com.torsazo.ivideo.R.id.ivPush);
		// This push gives the box ch01, which the later box pull must bring back after the
		// friend's pull has switched the player to ch03.
		PlayerShareTest.pick(dlg, "127.0.0.1");
		assertTrue(StartDriver.idleUntil(() -> "推屏成功".equals(ShadowToast.getTextOfLatestToast())));

		// the friend's phone plays 青禾体育 and answers the pull with it
		dlg = PlayerShareTest.openShare(player, com.torsazo.ivideo.R.id.ivPull);
		PlayerShareTest.family(dlg, "张家客厅");
		PlayerShareTest.pick(dlg, "张三的手机");
		// next(10) waits for the friend's next ShareScreen packet and gives null if none arrives.
		ShareScreen pull = online.friend.next(10);
		assertNotNull("no pull reached the friend", pull);
		// After Base64 decoding, the byte at INDEX_COMMAND names the frame's command.
		assertEquals(AbsCommand.COMMAND_PULL, Base64.decode(pull.getBase64String())[AbsCommand.INDEX_COMMAND]);
		// These are the same tuning values ShareIncomingTest pushes, which the app resolves to
		// ch03.
		LiveDTO playing = new LiveDTO("259000", "6875", "64", "103", "1031", "1032");
		playing.setIsPull(true);
		ShareScreen answer = new ShareScreen();
		answer.setType(IQ.Type.GET);
		// The answer is addressed to the pull's sender and carries the pull's packet ID.
		answer.setTo(pull.getFrom());
		answer.setPacketID(pull.getPacketID());
		answer.setBase64String(Base64.encode(new MiddleAppPullResCommand(playing).builder()));
		online.friend.connection.sendPacket(answer);
		// The null check comes first because the lambda can run before any play URL is set.
		assertTrue(StartDriver.idleUntil(() -> PlayDTO.getInstance().getPlayUrl() != null
				&& PlayDTO.getInstance().getPlayUrl().contains("/live/ch03/")));
		assertEquals("ch03", channel());

		// the box: the player plays what the box plays
		dlg = PlayerShareTest.openShare(player, com.torsazo.ivideo.R.id.ivPull);
		PlayerShareTest.pick(dlg, "127.0.0.1");
		assertTrue(StartDriver.idleUntil(() -> "拉屏成功".equals(ShadowToast.getTextOfLatestToast())));
		// The URL returns to ch01, the channel pushed to the box earlier.
		assertTrue(StartDriver.idleUntil(() -> PlayDTO.getInstance().getPlayUrl().contains("/live/ch01/")));
		assertEquals("ch01", channel());

		// the friend pulls from here: refused while the user does not share, then given what plays
		JSONObject refused = AbsCommand.parse(pullFromHere()).getJSONObject("parameters");
		assertEquals(0, refused.getInt("result"));
		assertEquals("2", refused.getString("message"));
		// With sharing on, the next answer carries the playing channel: type 1 and its programme
		// number.
		PreferencesService.putBoolean("xmpp.share", true);
		JSONObject given = AbsCommand.parse(pullFromHere()).getJSONObject("parameters");
		assertEquals(1, given.getInt("type"));
		assertEquals("101", given.getString("tv_ProgramNumber"));
	}

	/** The friend's phone asks the app what it plays; the answer frame. */
	private byte[] pullFromHere() throws Exception {
		// The request is a CurrentAppCommand with its pull flag set, sent as a GET IQ to the app's
		// full JID.
		CurrentAppCommand ask = new CurrentAppCommand();
		ask.setPull(true);
		ShareScreen pull = new ShareScreen();
		pull.setType(IQ.Type.GET);
		pull.setTo(ShareIncomingTest.appJid(online.friend));
		pull.setBase64String(Base64.encode(ask.builder()));
		online.friend.connection.sendPacket(pull);
		// The one-element array lets the lambda store the polled packet; assertNotNull below
		// reports a timeout.
		final ShareScreen[] answer = new ShareScreen[1];
		StartDriver.idleUntil(() -> (answer[0] = online.friend.poll()) != null);
		assertNotNull("no answer to the pull", answer[0]);
		byte[] frame = Base64.decode(answer[0].getBase64String());
		// The answer must be a pull response frame; callers parse its JSON parameters.
		assertEquals(AbsCommand.RESPONSE_PULL, frame[AbsCommand.INDEX_COMMAND]);
		return frame;
	}

	static String channel() {
		// Reads the channel ID of the BeanChannelInfoList last cached in DataManager.
		return ((BeanChannelInfoList) DataManager.getInstance().getCacheData(BeanChannelInfoList.class)).getChannelID();
	}
}
