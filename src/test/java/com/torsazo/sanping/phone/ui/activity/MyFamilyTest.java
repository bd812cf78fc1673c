/*
 * Logs in automatically through saved preferences, opens MyFamily from the sliding menu and checks
 * its two groups. It opens the first group and leaves it, then opens the remaining one, which is
 * the user's own, and dismisses it. State is shared through the DataManager singleton.
 * DFriendsByGroupID is removed before each load so the following poll waits for a fresh answer.
 * The helpers that are not private are static and used from other tests in this package.
 */
package com.torsazo.sanping.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.beans.BeanFriendsByGroupId;
import com.torsazo.ivideo.datacore.datastructure.DFriendsByGroupID;
import com.torsazo.ivideo.datacore.datastructure.DGroupInfo;
import com.torsazo.ivideo.datacore.datastructure.DUserInfo;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.StartDriver;
import com.torsazo.sanping.phone.StartTestApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Logged in, the sliding menu's "my family" lists the user's groups; a group opens with its name,
 * ID, password and members; leaving one group and dismissing the own one change what the portal
 * answers next.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class MyFamilyTest {

	@Test
	public void groupsOpenAndLeaveAndDismiss() throws Exception {
		HomeActivity home = loggedInHome("tester", "123456");
		home.findViewById(R.id.tvSpaceMyFamily).performClick();
		// The intent taken from home's start queue is turned into a running MyFamily activity.
		ActivityController<MyFamily> families = RemindActivityTest.open(shadowOf(home).getNextStartedActivity(),
				MyFamily.class);
		// Groups load asynchronously. The poll's result is not asserted; the next line checks the
		// names.
		StartDriver.idleUntil(() -> groups(families.get()).size() == 2);
		assertEquals("[张家客厅, 测试小组]", groups(families.get()).toString());

		// a group where this user is a member: its details, then leave it
		FamilyDetails details = openGroup(families.get(), 0);
		assertEquals("张家客厅", text(details, R.id.tvTitle));
		assertEquals("ID: g1001", text(details, R.id.tv_family_id));
		assertEquals("密码: 246810", text(details, R.id.tv_family_psw));
		assertEquals("[zhangsan, tester]", members().toString());
		quit(details, "确定退出该家庭组吗？");
		// Pausing and resuming makes the list load again, now with one group fewer.
		families.pause().resume();
		StartDriver.idleUntil(() -> groups(families.get()).size() == 1);
		assertEquals("[测试小组]", groups(families.get()).toString());
		// the group left lists only the other member now
		DataManager.getInstance().removeData(DFriendsByGroupID.class);
		// The members of g1001 are requested directly, because the group can no longer be opened
		// from the list.
		DataManager.getInstance().setDataSNS(families.get(), "getFriendsByGroupID", DFriendsByGroupID.class,
				new JSONObject().put("groupID", "g1001"));
		StartDriver.idleUntil(() -> DataManager.getInstance().getData(DFriendsByGroupID.class) != null);
		assertEquals("[zhangsan]", members().toString());

		// the own group: dismissed
		details = openGroup(families.get(), 0);
		assertEquals("[tester]", members().toString());
		quit(details, "确定解散该家庭组吗？");
		families.pause().resume();
		// groups() returns an empty list both before loading and when there are no groups, so the
		// test waits on DGroupInfo instead of on the list size.
		StartDriver.idleUntil(() -> DataManager.getInstance().getData(DGroupInfo.class) != null);
		assertEquals("[]", groups(families.get()).toString());
	}

	/** A returning user who chose automatic login starts the app and reaches home logged in. */
	public static HomeActivity loggedInHome(String user, String password) {
		// The preferences must be written before startToHome so that startup finds the automatic
		// login. The password is stored in its digested form.
		PreferencesService.putBoolean("AutoLogin", true);
		PreferencesService.putString("UserName", user);
		PreferencesService.putString("UserPassword", StringUtil.digestPassword(password));
		HomeActivity home = StartDriver.startToHome("云港市");
		// Loaded user info shows that the login has been answered.
		StartDriver.idleUntil(() -> DataManager.getInstance().getData(DUserInfo.class) != null);
		assertEquals(user, DataManager.getInstance().getUniversalVars().getUser());
		return home;
	}

	static List<String> groups(Activity families) {
		ListView list = (ListView) families.findViewById(R.id.lst_families);
		List<String> names = new ArrayList<String>();
		// The null check on the adapter is part of the loop condition, so the result is an empty
		// list before the data arrives.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvTitle)).getText()
					.toString());
		}
		return names;
	}

	/** Taps a group row and opens the details screen it starts, once its members have loaded. */
	static FamilyDetails openGroup(Activity families, int i) {
		ListView list = (ListView) families.findViewById(R.id.lst_families);
		// Cleared before the tap so the poll at the end waits for this group's members and not the
		// previous group's.
		DataManager.getInstance().removeData(DFriendsByGroupID.class);
		list.getAdapter().getView(i, null, list).performClick();
		Intent intent = shadowOf(families).getNextStartedActivity();
		FamilyDetails details = RemindActivityTest.open(intent, FamilyDetails.class).get();
		StartDriver.idleUntil(() -> DataManager.getInstance().getData(DFriendsByGroupID.class) != null);
		return details;
	}

	static List<String> members() {
		List<String> names = new ArrayList<String>();
		// Reads the members from DataManager, not from the screen. Call it only after
		// DFriendsByGroupID has loaded, or getData returns null and the loop fails.
		for (BeanFriendsByGroupId f : DataManager.getInstance().getData(DFriendsByGroupID.class).getBean()) {
			names.add(f.getUserName());
		}
		return names;
	}

	/** The quit icon, the confirmation asked, OK; the screen closes when the portal agreed. */
	static void quit(FamilyDetails details, String asked) {
		details.findViewById(R.id.img_quit).performClick();
		// The prompt text tells leaving ("退出") apart from dismissing ("解散").
		assertEquals(asked, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_prompt)).getText()
				.toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		// The poll's result is ignored, so the next line asserts that the screen finished.
		StartDriver.idleUntil(() -> details.isFinishing());
		assertEquals(true, details.isFinishing());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
