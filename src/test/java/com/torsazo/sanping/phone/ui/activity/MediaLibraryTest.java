/*
 * Writes a small JPEG under DCIM, registers two videos with MediaStoreStandIn and opens the media
 * library from home. The photo tab must list that one photo, and tapping it must start
 * MediaPhotosActivity with the photo's path. The video tab must then count the two store videos
 * locally and zero downloads. Files, mounted state and store rows are set up before MediaActivity
 * is built, because it reads them when it loads.
 */
package com.torsazo.sanping.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import com.torsazo.sanping.phone.DlnaDriver;
import com.torsazo.sanping.phone.MediaDriver;
import com.torsazo.sanping.phone.MediaStoreStandIn;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.StartDriver;
import com.torsazo.sanping.phone.StartTestApplication;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * From the start, the menu's media library: the photo tab lists the phone's photos and opens one;
 * the video tab counts the two videos the media store holds and the downloads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class MediaLibraryTest {

	@Test
	public void photosAndVideosOfThePhoneAreListed() throws Exception {
		HomeActivity home = MediaDriver.startHomeWithDownloads();
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		// The Camera folder does not exist in a fresh environment, so its parent directories are
		// created first.
		File photo = new File(dcim, "Camera/beach.jpg");
		photo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// An 8x8 bitmap compressed as JPEG gives a real image file for the photo tab to find.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MediaStoreStandIn.register();
		MediaStoreStandIn.addVideo(1, "生日", MediaDriver.clip("birthday.mp4", 3).getPath(), "video/mp4", 3, 61000, "640x480");
		MediaStoreStandIn.addVideo(2, "旅行", MediaDriver.clip("trip.3gp", 5).getPath(), "video/3gpp", 5, 3725000, "320x240");
		DlnaDriver.loopbackNetwork();
		DlnaDriver.upnpService();

		DlnaDriver.openMediaLibrary(home);
		MediaActivity media = Robolectric.buildActivity(MediaActivity.class,
				new Intent("com.torsazo.sanping.phone.MEDIA")).setup().get();
		GridView photos = (GridView) media.findViewById(R.id.gvMediaPhoto);
		// Photos load asynchronously, so the test polls until the adapter exists and holds exactly
		// one photo.
		assertTrue(StartDriver.idleUntil(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == 1));
		// The photo count is a bare "1", while the video counts below are shown in parentheses.
		assertEquals("1", text(media, R.id.tvAllCount));
		photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MediaPhotosActivity.class.getName(), started.getComponent().getClassName());
		// The start intent carries the file path in the "path" extra.
		assertEquals(photo.getPath(), started.getStringExtra("path"));
		// Building the photo viewer with that intent checks that it starts up without failing.
		Robolectric.buildActivity(MediaPhotosActivity.class, started).setup();

		media.findViewById(R.id.ivMediaVideo).performClick();
		assertEquals("(2)", text(media, R.id.tvLocalCount));
		assertEquals("(0)", text(media, R.id.tvDownloadCount));
		assertEquals(media.getString(R.string.videos), text(media, R.id.tvPicOrVideo));
	}

	/**
	 * Reads the text of the TextView with the given id.
	 */
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
