/*
 * Opens the detail of a series from the VOD column list and checks its name, brief, twelve
 * episodes, a four-star rating and the comment page. Navigation goes through VodDriver, and each
 * wait goes through StartDriver.idleUntil, which runs queued main-looper work until a condition
 * holds. The comment page is built by hand from the intent the button started, because Robolectric
 * records started activities without creating them.
 */
package com.torsazo.sanping.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.StartDriver;
import com.torsazo.sanping.phone.StartTestApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * From the start, a series' detail shows the stand-in's brief and, on the episode tab, its episodes;
 * a star rating is sent; the config enables comments, and the comment button opens the programme's comment page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class VodDetailTest {

	@Test
	public void detailShowsBriefEpisodesAndComments() throws Exception {
		VodActivity vod = VodDriver.openVod(StartDriver.startToHome("云港市"));
		VodDetailActivity detail = VodDriver.openDetail(VodDriver.openColumn(vod, "电视剧"), "石桥人家");

		assertEquals("石桥人家", text(detail, R.id.tvProgramName));
		assertEquals("石桥人家的简介。", text(detail, R.id.tvDes));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.svDes).getVisibility());

		detail.findViewById(R.id.llTabEpisode).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.pagersEpisode).getVisibility());
		// The expected names run from 第1集 to 第12集, so the pager must show all twelve in that
		// order.
		List<String> episodes = new ArrayList<String>();
		for (int i = 1; i <= 12; i++) {
			episodes.add("第" + i + "集");
		}
		// Episodes can fill in after the detail opens, so the count is awaited before the full
		// list is compared.
		assertTrue(StartDriver.idleUntil(() -> VodDriver.episodeNames(detail).size() == 12));
		assertEquals(episodes, VodDriver.episodeNames(detail));

		// four stars go to the portal
		detail.findViewById(R.id.img_score_4).performClick();
		// Success shows as a toast, so waiting for its text confirms that the rating request
		// completed.
		assertTrue(StartDriver.idleUntil(() -> "评分成功".equals(ShadowToast.getTextOfLatestToast())));

		// the stand-in's config (key 212) turns the comment button on
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btnComment).getVisibility());
		detail.findViewById(R.id.btnComment).performClick();
		// The intent is read from the application's record of started activities and then used to
		// build the comment activity with setup.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(VodCommentActivity.class.getName(), started.getComponent().getClassName());
		VodCommentActivity comments = Robolectric.buildActivity(VodCommentActivity.class, started).setup().get();
		assertEquals("石桥人家", text(comments, R.id.tvTitle));
		String url = shadowOf((WebView) comments.findViewById(R.id.webView)).getLastLoadedUrl();
		// The loaded page must be on the local host at any port, under the comment path, and carry
		// topicID p2001 for this series.
		assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/sns/comment\\?.*topicID=p2001.*"));
	}

	/**
	 * Throws ClassCastException if the id belongs to a view that is not a TextView, and
	 * NullPointerException if the id is absent.
	 */
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
