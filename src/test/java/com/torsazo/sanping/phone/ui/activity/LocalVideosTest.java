package com.torsazo.sanping.phone.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import com.torsazo.ivideo.activity.DlgShareScreen;
import com.torsazo.sanping.phone.DlnaDriver;
import com.torsazo.sanping.phone.MediaDriver;
import com.torsazo.sanping.phone.MediaStoreStandIn;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.StartTestApplication;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * From the start, the media library's local videos: the two videos of the media store are listed; a
 * tap offers the share dialog, whose "local play" hands the file and its type to the phone's video
 * player; the phone serves the file's bytes over HTTP on port 9876 (for a box to pull).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class LocalVideosTest {

	@Test
	public void localVideosAreListedOpenedAndServed() throws Exception {
		HomeActivity home = MediaDriver.startHomeWithDownloads();
		File birthday = MediaDriver.clip("birthday.mp4", 3000);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MediaStoreStandIn.register();
		MediaStoreStandIn.addVideo(1, "生日", birthday.getPath(), "video/mp4", 3000, 61000, "640x480");
		MediaStoreStandIn.addVideo(2, "旅行", MediaDriver.clip("trip.3gp", 5).getPath(), "video/3gpp", 5, 3725000, "320x240");
		DlnaDriver.loopbackNetwork();
		DlnaDriver.upnpService();

		DlnaDriver.openMediaLibrary(home);
		ActivityController<MediaActivity> library = Robolectric.buildActivity(MediaActivity.class,
				new Intent("com.torsazo.sanping.phone.MEDIA")).setup();
		MediaActivity media = library.get();
		media.findViewById(R.id.ivMediaVideo).performClick();
		media.findViewById(R.id.downlocal).performClick();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(VideoLocalActivity.class.getName(), started.getComponent().getClassName());
		VideoLocalActivity local = Robolectric.buildActivity(VideoLocalActivity.class, started).setup().get();

		GridView grid = (GridView) local.findViewById(R.id.gvMediaVideo);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			titles.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tvName)).getText().toString());
		}
		assertEquals(Arrays.asList("生日", "旅行"), titles);

		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Dialog dlg = ShadowDialog.getLatestDialog();
		assertTrue(dlg instanceof DlgShareScreen && dlg.isShowing());
		dlg.findViewById(com.torsazo.ivideo.R.id.ll_local_play).performClick();
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(birthday.getPath(), play.getData().toString());
		assertEquals("video/mp4", play.getType());
		// the row's button plays it too
		dlg.findViewById(com.torsazo.ivideo.R.id.btn_local_play).performClick();
		assertEquals(birthday.getPath(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
				.getData().toString());

		// the media library's HttpServer: the file's path on port 9876
		assertServed(birthday);

		// with the library gone from under it, a reopened local screen serves on 9876 itself, and
		// releases the port when it is left, so the library serves there again
		library.pause().stop().destroy();
		Robolectric.buildActivity(VideoLocalActivity.class, started).setup().pause().stop().destroy();
		Robolectric.buildActivity(MediaActivity.class, new Intent("com.torsazo.sanping.phone.MEDIA")).setup();
		assertServed(birthday);
	}

	private static void assertServed(File file) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:9876" + file.getPath()).openConnection();
		assertEquals(200, conn.getResponseCode());
		try (InputStream in = conn.getInputStream()) {
			assertArrayEquals(java.nio.file.Files.readAllBytes(file.toPath()), in.readAllBytes());
		}
	}
}
