/*
 * Registers a short video file and a two-byte image with MediaStoreStandIn, then starts discovery
 * so the phone's media server builds ContentTree from them. The test fetches the video over HTTP
 * at the URI in its resource. It then browses the server's ContentDirectory from the root into
 * Movies through ContentDirectoryDialog. Finally it checks that tapping the clip starts
 * DMRListDialog with DetailItem holding that same item.
 */
package com.torsazo.dlna.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.torsazo.dlna.callback.ContentBrowseActionCallback;
import com.torsazo.dlna.dataItem.ContentItemList;
import com.torsazo.dlna.dataItem.ContentTree;
import com.torsazo.dlna.dataItem.DetailItem;
import com.torsazo.dlna.dataItem.DeviceList;
import com.torsazo.dlna.dataItem.DeviceType;
import com.torsazo.dlna.view.ContentDirectoryDialog;
import com.torsazo.dlna.view.DMRListDialog;
import com.torsazo.sanping.phone.DlnaDriver;
import com.torsazo.sanping.phone.StartDriver;
import com.torsazo.sanping.phone.MediaStoreStandIn;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.StartTestApplication;
import com.torsazo.sanping.phone.ui.activity.HomeActivity;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.teleal.cling.model.meta.Device;

/**
 * The phone's media server: its items are fetched over HTTP at the URI it announces, and a
 * content directory browse walks its containers down to an item, which goes on to the renderer
 * list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class MediaServerTest {

	@Test
	public void itemsAreServedAndBrowsed() throws Exception {
		HomeActivity home = StartDriver.startToHome("云港市");
		DlnaDriver.openMediaLibrary(home);
		DlnaDriver.loopbackNetwork();
		// The body only has to round-trip byte for byte. Its length also becomes the size
		// registered for the video.
		byte[] bytes = "not really a movie".getBytes("UTF-8");
		File clip = File.createTempFile("clip", ".mp4");
		Files.write(clip.toPath(), bytes);
		File photo = File.createTempFile("photo", ".jpg");
		Files.write(photo.toPath(), new byte[] { (byte) 0xff, (byte) 0xd8 });
		MediaStoreStandIn.register();
		// The 60000 duration reappears below as the resource duration "0:1:0": 60000 ms is one
		// minute in hour:minute:second form.
		MediaStoreStandIn.addVideo(7, "Clip", clip.getPath(), "video/mp4", bytes.length, 60000, "640x480");
		MediaStoreStandIn.addImage(9, "Photo", photo.getPath(), "image/jpeg", 2);
		DlnaDriver.upnpService();
		HostDiscoveryService discovery = new HostDiscoveryService();
		discovery.InitDLNAModel(home, (desc, device) -> { });
		// The image is added last, so the node "image-item-9" existing means the tree holds both
		// items. Node ids join the media kind, "-item-" and the store id.
		assertTrue(StartDriver.idleUntil(() -> DlnaDriver.names(DeviceType.DMS).size() == 1
				&& ContentTree.getNode("image-item-9") != null));

		// This is the URI the server announced for the video. It is reused below to compare with
		// DetailItem.
		String uri = ContentTree.getNode("video-item-7").getItem().getResources().get(0).getValue();
		HttpURLConnection c = (HttpURLConnection) new URL(uri).openConnection();
		assertEquals(200, c.getResponseCode());
		// The content type comes from the MIME type registered for the video, and the body must
		// equal the file's bytes.
		assertEquals("video/mp4", c.getContentType());
		try (InputStream in = c.getInputStream()) {
			assertArrayEquals(bytes, in.readAllBytes());
		}

		// browse the phone's server from its root, then into Movies
		Device<?, ?, ?> server = DeviceList.GetDevice().GetDevceList(DeviceType.DMS).get(0);
		// The browse goes through the control point like any remote client's, starting at the root
		// container. The callback passed last does nothing.
		UpnpService.GetService().GetUPnPService().getControlPoint().execute(new ContentBrowseActionCallback(
				server.findService("ContentDirectory"), ContentTree.getRootNode().getContainer(), () -> { }));
		// The root holds two containers, and the browse result puts them into ContentItemList for
		// the dialog to show.
		assertTrue(StartDriver.idleUntil(() -> ContentItemList.GetContentItemObject().GetContentList().size() == 2));
		ContentDirectoryDialog dialog = Robolectric.buildActivity(ContentDirectoryDialog.class).setup().get();
		ListView list = (ListView) dialog.findViewById(R.id.ContentListView);
		assertEquals(Arrays.asList("Movies", "Pictures"), DlnaDriver.rows(list, R.id.DMRItemText));
		// Tapping the first row, Movies, browses into it, and the list is rebuilt with its single
		// item.
		list.getAdapter().getView(0, null, list).performClick();
		assertTrue(StartDriver.idleUntil(() -> list.getAdapter().getCount() == 1
				&& "Clip".equals(DlnaDriver.rows(list, R.id.DMRItemText).get(0))));

		list.getAdapter().getView(0, null, list).performClick();
		// openMediaLibrary drained the earlier starts, so the next started activity is the one
		// this tap opened.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DMRListDialog.class.getName(), next.getComponent().getClassName());
		assertEquals(uri, DetailItem.GetDetailItem().GetItem().getResources().get(0).getValue());
		assertEquals("0:1:0", DetailItem.GetDetailItem().GetItem().getResources().get(0).getDuration());

		// Releases what InitDLNAModel started.
		discovery.Relese();
	}
}
