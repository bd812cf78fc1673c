/*
 * Follows one episode from the VOD detail's download tab until it is deleted, checking it at each
 * stage against the download table, the file on disk, the downloads grid and the local player's
 * video view. The grant is made before the detail screen opens, and the test waits until DrmUtil
 * reports a download right for the programme before it expects the download tab to be visible.
 * Every asynchronous step is polled with StartDriver.idleUntil rather than assumed to be done.
 */
package com.torsazo.sanping.phone.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import com.torsazo.ivideo.activity.LocalPlayerActivity;
import com.torsazo.ivideo.data.User;
import com.torsazo.ivideo.datacore.beans.BeanTableProgramInfoItem;
import com.torsazo.ivideo.datacore.datastructure.DTableDownloadInfo;
import com.torsazo.ivideo.drm.DrmUtil;
import com.torsazo.sanping.phone.MediaDriver;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.StartDriver;
import com.torsazo.sanping.phone.StartTestApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

import portal.MediaMethods;

/**
 * From the start, with downloads enabled and the download right bought: an episode downloaded from
 * the VOD detail's download tab is the stand-in's file, shows in the downloads screen, plays in the
 * local player, and the edit mode deletes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class DownloadTest {

	@Test
	public void downloadedEpisodeIsListedPlaysAndIsDeleted() throws Exception {
		HomeActivity home = MediaDriver.startHomeWithDownloads();
		// The right goes to the uid the app holds once startHomeWithDownloads has returned, so the
		// grant has to come after that call.
		StartTestApplication.portal.drm().grant(String.valueOf(User.getInstance().getUid()), "programid", "p2001", 8 | 16);

		VodDetailActivity detail = VodDriver.openDetail(VodDriver.openColumn(VodDriver.openVod(home), "电视剧"), "石桥人家");
		assertTrue(StartDriver.idleUntil(() -> DrmUtil.hasVodDownload(DrmUtil.getRight("vodp2001"))));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.llTabDownload).getVisibility());
		detail.findViewById(R.id.llTabDownload).performClick();
		// firstGrid returns the first GridView found in the pager's view tree; the first episode
		// cell of that grid is tapped next.
		GridView episodes = firstGrid((ViewPager) detail.findViewById(R.id.pagersDownload).findViewById(R.id.vPager));
		VodDriver.tapCell(episodes, 0);

		// The download counts as done only when the table holds exactly one row and that row's
		// status is statusFinish; a second row or any other status keeps the wait going.
		assertTrue(StartDriver.idleUntil(() -> {
			List<BeanTableProgramInfoItem> rows = DTableDownloadInfo.getInstance().getAllBean();
			return rows.size() == 1 && "statusFinish".equals(rows.get(0).getBeanStatus());
		}));
		BeanTableProgramInfoItem row = DTableDownloadInfo.getInstance().getAllBean().get(0);
		File file = new File(row.getLocalPath(), row.getLocalName());
		// The saved file must equal the bytes MediaMethods gives for the episode's playlist path,
		// byte for byte, and the size recorded in the row must equal the file's real length.
		assertArrayEquals(MediaMethods.bytes("/vod/p2001/1.m3u8"), Files.readAllBytes(file.toPath()));
		assertEquals(file.length(), row.getFileSize());

		// the menu's 下载 lists it at 100%
		home.findViewById(R.id.tvDownload).performClick();
		VideoDownloadActivity downloads = StartDriver.follow(VideoDownloadActivity.class, "com.torsazo.sanping.VideoDownload");
		GridView grid = (GridView) downloads.findViewById(R.id.gvMediaVideo);
		assertEquals(1, grid.getAdapter().getCount());
		// getView with a null convertView inflates a new row, so the assertions read what the
		// adapter binds now and not a recycled view.
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("石桥人家", ((TextView) cell.findViewById(R.id.medialib_movie_name)).getText().toString());
		assertEquals("100%", ((TextView) cell.findViewById(R.id.medialib_download_progress)).getText().toString());

		// a tap plays the file in the local player (the host's video view reports it prepared)
		cell.findViewById(R.id.medialib_movie_image).performClick();
		LocalPlayerActivity player = StartDriver.follow(LocalPlayerActivity.class, "com.torsazo.sanping.phone.LOCALPLAYER");
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(com.torsazo.ivideo.R.id.sys_video));
		assertEquals(file.getPath(), video.getVideoURIString());
		// Robolectric's video view never prepares by itself, so the prepared callback is fired by
		// hand; only after that is llProgress awaited and the shadow's state checked for START.
		video.getOnPreparedListener().onPrepared(new MediaPlayer());
		assertTrue(StartDriver.idleUntil(() -> player.findViewById(R.id.llProgress).getVisibility() == View.GONE));
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		player.findViewById(R.id.btnBack).performClick();

		// edit mode: check the cell, the second press deletes it
		downloads.findViewById(R.id.btnSlideshow).performClick();
		// The cell is fetched again after edit mode is switched on, because the earlier view was
		// bound before the mode changed.
		cell = grid.getAdapter().getView(0, null, grid);
		cell.findViewById(R.id.medialib_movie_image).performClick();
		downloads.findViewById(R.id.btnSlideshow).performClick();
		// The result of this wait is not asserted; if the grid never empties, the count assertion
		// below fails instead.
		StartDriver.idleUntil(() -> grid.getAdapter().getCount() == 0);
		assertEquals(0, grid.getAdapter().getCount());
		assertTrue(DTableDownloadInfo.getInstance().getAllBean().isEmpty());
		assertFalse(file.exists());
	}

	/**
	 * Searches the tree depth first and returns the first GridView it meets, or null when there is
	 * none; a nested group is searched once to test for a match and again to return it.
	 */
	private static GridView firstGrid(ViewGroup g) {
		for (int i = 0; i < g.getChildCount(); i++) {
			View v = g.getChildAt(i);
			if (v instanceof GridView) {
				return (GridView) v;
			}
			if (v instanceof ViewGroup && firstGrid((ViewGroup) v) != null) {
				return firstGrid((ViewGroup) v);
			}
		}
		return null;
	}
}
