/*
 * Plays a series the current user holds a right to for five minutes of looper time and leaves with
 * back, then checks the watch history reached from the detail's sliding menu. The history row
 * shows where playback stopped and opens the detail, whose resume button shows that time and hands
 * it to the next player. Deleting follows the same edit, check, edit pattern as favourites and
 * empties both the table and the grid.
 */
package com.torsazo.sanping.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.torsazo.ivideo.activity.VodPlayerActivity;
import com.torsazo.ivideo.commom.UITool;
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.data.User;
import com.torsazo.ivideo.datacore.beans.BeanHistory;
import com.torsazo.ivideo.datacore.datastructure.DTableHistory;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.StartDriver;
import com.torsazo.sanping.phone.StartTestApplication;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A bought series (the right granted by the test's own call) watched for five minutes and left with
 * the back key: the sliding menu's watch history shows where it was left; its row opens the detail
 * with the resume button at that time, which plays from there; the edit mode deletes the record.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class VodHistoryTest {

	@Test
	public void watchedPositionShowsInHistoryAndIsDeleted() throws Exception {
		VodDetailActivity detail = VodDriver.openDetail(
				VodDriver.openColumn(VodDriver.openVod(StartDriver.startToHome("云港市")), "电视剧"), "云港往事");
		// The right to p2002 is granted for the current user's id before playing, so the player
		// does not stop at a preview.
		StartTestApplication.portal.drm().grant(String.valueOf(User.getInstance().getUid()), "programid", "p2002", 8);
		VodPlayerActivity player = VodDriver.play(detail);
		// The failure message includes the latest dialog and toast, so a failure shows what held
		// up loading.
		assertTrue("still loading; latest dialog " + ShadowDialog.getLatestDialog() + ", toast " + ShadowToast.getTextOfLatestToast(),
				StartDriver.idleUntil(() -> player.findViewById(R.id.llProgress).getVisibility() == View.GONE));
		// Advances the main looper's clock by five minutes, which moves the media player's
		// position along with it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		player.onBackPressed();
		// The history record is read only after closePlayer has taken the player through pause,
		// stop and destroy.
		VodDriver.closePlayer();
		BeanHistory record = DTableHistory.getInstance().getBeanById("p2002", null);
		// The position is stored as a string of milliseconds; five minutes is 300,000, the lower
		// bound checked here.
		long position = Long.parseLong(record.getLastPosition());
		assertTrue(record.getLastPosition(), position >= 300000);

		detail.findViewById(R.id.tvSpaceHistory).performClick();
		VodHistoryActivity history = StartDriver.follow(VodHistoryActivity.class,
				"com.torsazo.sanping.phone.widget.VodHistoryActivity");
		GridView grid = (GridView) history.findViewById(R.id.gvVodHistory);
		// textView2 holds the programme name with the episode in brackets. textView1 holds an info
		// line that ends with the position formatted by UITool.getSeekBarTime.
		assertEquals(Arrays.asList("云港往事 (1)"), VodDriver.cellTexts(grid, R.id.textView2));
		String info = VodDriver.cellTexts(grid, R.id.textView1).get(0);
		assertTrue(info, info.endsWith("\n观看到 " + UITool.getSeekBarTime(position)));

		// the row opens the detail, which offers to resume there
		VodDriver.tapCell(grid, 0);
		VodDetailActivity again = StartDriver.follow(VodDetailActivity.class, "com.torsazo.sanping.phone.VODDETAIL");
		// Waits for both the resume button and a non-empty name, because the name is compared
		// next.
		assertTrue(StartDriver.idleUntil(() -> again.findViewById(R.id.btnPlayHistory).getVisibility() == View.VISIBLE
				&& ((TextView) again.findViewById(R.id.tvProgramName)).getText().length() > 0));
		assertEquals("云港往事", ((TextView) again.findViewById(R.id.tvProgramName)).getText().toString());
		assertEquals(UITool.getSeekBarTime(position), ((TextView) again.findViewById(R.id.tvHistory)).getText().toString());
		again.findViewById(R.id.btnPlayHistory).performClick();
		StartDriver.waitForStarted("com.torsazo.sanping.phone.VODPLAYER");
		// Resuming must hand exactly the recorded position to PlayDTO as its last play time.
		assertEquals(position, PlayDTO.getInstance().getLastPlayTime());

		// edit, check the record, delete
		history.findViewById(R.id.ibtnEdit).performClick();
		// The first edit tap enters edit mode, this click checks the only row, and the second edit
		// tap deletes it.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.ll).performClick();
		history.findViewById(R.id.ibtnEdit).performClick();
		assertEquals(null, DTableHistory.getInstance().getBeanById("p2002", null));
		assertEquals(Collections.emptyList(), VodDriver.cellTexts(grid, R.id.textView2));
	}
}
