/*
 * Pushes what the live player plays, first to the set-top box listed by its address and then to
 * the friend's phone, and checks the frame the friend receives. The static helpers form a small
 * driver that PlayerPullTest reuses. playing logs in and starts a channel, and openShare taps the
 * push or pull button and returns the dialog. family picks a group tab, while names and pick read
 * and tap the dialog's grid. Calls follow the order openShare, then family when a friend is the
 * target, then pick, because pick needs the name already in the grid.
 */
package com.torsazo.sanping.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.torsazo.ivideo.activity.DlgShareScreen;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.data.User;
import com.torsazo.ivideo.stb.AbsCommand;
import com.torsazo.sanping.phone.FriendOnline;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.StartDriver;
import com.torsazo.sanping.phone.StartTestApplication;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.ShareScreen;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kobjects.base64.Base64;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * In the live player the push button's dialog sends what plays to the set-top box, and to a family
 * member's phone that is online (over XMPP, in the app's ShareScreen packet).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class PlayerShareTest {

	/**
	 * The rule brings a friend's XMPP connection online for the push to reach.
	 */
	@Rule
	public final FriendOnline online = new FriendOnline();

	@Test
	public void pushGoesToTheBoxAndToAFriend() throws Exception {
		LivePlayerActivityShanDong player = playing("青禾新闻", "ch01");

		// to the box
		DlgShareScreen dlg = openShare(player, com.torsazo.ivideo.R.id.ivPush);
		pick(dlg, "127.0.0.1");
		assertTrue(StartDriver.idleUntil(() -> "推屏成功".equals(ShadowToast.getTextOfLatestToast())));

		// to the friend's phone
		dlg = openShare(player, com.torsazo.ivideo.R.id.ivPush);
		family(dlg, "张家客厅");
		pick(dlg, "张三的手机");
		ShareScreen push = online.friend.next(10);
		assertNotNull("nothing reached the friend", push);
		byte[] frame = Base64.decode(push.getBase64String());
		// The decoded command byte must be COMMAND_PUSH.
		assertEquals(AbsCommand.COMMAND_PUSH, frame[AbsCommand.INDEX_COMMAND]);
		JSONObject parameters = AbsCommand.parse(frame).getJSONObject("parameters");
		// The parameters carry type 1 and the tuning values the test expects for ch01.
		assertEquals(1, parameters.getInt("type"));
		assertEquals("259000", parameters.getString("tv_freq"));
		assertEquals("101", parameters.getString("tv_ProgramNumber"));
	}

	/** Logged in (automatic login), XMPP logged in, the channel bought and playing live. */
	static LivePlayerActivityShanDong playing(String channel, String channelId) {
		// The login preferences are set before the category opens, so the app logs in by itself
		// with the stored digest.
		PreferencesService.putBoolean("AutoLogin", true);
		PreferencesService.putString("UserName", "tester");
		PreferencesService.putString("UserPassword", StringUtil.digestPassword("123456"));
		LiveListActivity list = LiveDriver.openCategory("新闻");
		// The XMPP login must finish before the share dialog can list online members.
		FamilyPresenceTest.waitForXmppLogin();
		// Grants the channel on the portal's DRM to the logged-in user's uid before playing.
		StartTestApplication.portal.drm().grant(String.valueOf(User.getInstance().getUid()), "channelid", channelId, 1 | 2 | 4);
		LivePlayerActivityShanDong player = LiveDriver.play(list, channel);
		// The player counts as playing once its progress view is gone.
		assertTrue(StartDriver.idleUntil(() -> player.findViewById(R.id.llProgress).getVisibility() == View.GONE));
		return player;
	}

	/** Taps the player's push or pull button: the share dialog it shows. */
	static DlgShareScreen openShare(LivePlayerActivityShanDong player, int button) {
		player.findViewById(button).performClick();
		// Waits until the latest dialog is a DlgShareScreen that is showing; the cast below
		// depends on this.
		StartDriver.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DlgShareScreen
				&& ShadowDialog.getLatestDialog().isShowing());
		return (DlgShareScreen) ShadowDialog.getLatestDialog();
	}

	/** Taps the tab of a family group and waits for its members online. */
	static void family(DlgShareScreen dlg, String group) {
		// Tabs appear once the groups load, and the lookup runs again after the wait to get the
		// view.
		StartDriver.idleUntil(() -> tab(dlg, group) != null);
		tab(dlg, group).performClick();
		// The wait ends once the grid lists at least one member.
		StartDriver.idleUntil(() -> names(dlg).size() > 0);
	}

	static View tab(DlgShareScreen dlg, String group) {
		// Tab views use consecutive IDs from 0x1000, and the scan stops at the first missing ID. A
		// gap hides later tabs, and an absent group gives null.
		for (int id = 0x1000; dlg.findViewById(id) != null; id++) {
			if (group.equals(((TextView) dlg.findViewById(id)).getText().toString())) {
				return dlg.findViewById(id);
			}
		}
		return null;
	}

	/** The names in the dialog's grid (boxes or members). */
	static List<String> names(DlgShareScreen dlg) {
		GridView grid = (GridView) dlg.findViewById(com.torsazo.ivideo.R.id.gv_body_family_members);
		List<String> names = new ArrayList<String>();
		// A null adapter yields an empty list. Each row view comes fresh from getView with no
		// recycled view, and its name is read from it.
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			names.add(((TextView) grid.getAdapter().getView(i, null, grid)
					.findViewById(com.torsazo.ivideo.R.id.tv_family_member)).getText().toString());
		}
		return names;
	}

	static void pick(DlgShareScreen dlg, String name) {
		GridView grid = (GridView) dlg.findViewById(com.torsazo.ivideo.R.id.gv_body_family_members);
		// names is read twice, once for the index and once for the failure message.
		int i = names(dlg).indexOf(name);
		assertTrue(name + " not in " + names(dlg), i >= 0);
		// The click passes a freshly built row view, not the grid's child, with position and id
		// both i.
		grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
	}
}
