package com.torsazo.sanping.phone.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torsazo.dlna.dataItem.ContentTree;
import com.torsazo.dlna.dataItem.DetailItem;
import com.torsazo.dlna.dataItem.DeviceType;
import com.torsazo.dlna.server.HostDiscoveryService;
import com.torsazo.ivideo.commom.UITool;
import com.torsazo.sanping.phone.DlnaDriver;
import com.torsazo.sanping.phone.StartDriver;
import com.torsazo.sanping.phone.MediaStoreStandIn;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.StartTestApplication;
import com.torsazo.sanping.phone.ui.activity.HomeActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.teleal.cling.support.model.TransportState;

import renderer.MediaRendererDevice;

/**
 * Push from the media library: a video of the phone's media server goes to the chosen renderer,
 * which plays it; the dialog's remote control pauses, plays, seeks, stops, mutes and sets the
 * volume, and shows what the renderer did and where it is playing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class DMRListDialogTest {

	@Test
	public void pushedVideoPlaysOnTheRendererAndFollowsTheRemote() throws Exception {
		HomeActivity home = StartDriver.startToHome("云港市");
		DlnaDriver.openMediaLibrary(home);
		DlnaDriver.loopbackNetwork();
		File clip = File.createTempFile("clip", ".mp4");
		Files.write(clip.toPath(), new byte[] { 1, 2, 3 });
		MediaStoreStandIn.register();
		// A duration of 3725000 ms is 1:02:05, which is the basis for the seek check below.
		MediaStoreStandIn.addVideo(7, "Clip", clip.getPath(), "video/mp4", 3, 3725000, "640x480");
		MediaRendererDevice tv = new MediaRendererDevice("客厅电视");
		DlnaDriver.upnpService();
		HostDiscoveryService discovery = new HostDiscoveryService();
		// the lists that the adapters show change on the main thread, where the discovery is told of them
		List<Boolean> toldOnMain = new CopyOnWriteArrayList<Boolean>();
		// Records, for each notification, whether it ran on the main looper's thread.
		discovery.InitDLNAModel(home, (desc, device) -> toldOnMain.add(Looper.getMainLooper().isCurrentThread()));
		assertTrue(StartDriver.idleUntil(() -> DlnaDriver.names(DeviceType.DMR).contains("客厅电视")));
		assertTrue(toldOnMain.toString(), !toldOnMain.isEmpty() && !toldOnMain.contains(false));

		// the media library hands the chosen item over and opens the dialog
		DetailItem.GetDetailItem().ClearDetailItem();
		// ContentTree names the node after the media-store id 7 given above.
		DetailItem.GetDetailItem().SetItem(ContentTree.getNode("video-item-7").getItem());
		String uri = DetailItem.GetDetailItem().GetItem().getResources().get(0).getValue();
		DMRListDialog dialog = Robolectric.buildActivity(DMRListDialog.class).setup().get();
		ListView list = (ListView) dialog.findViewById(R.id.DMRListView);
		// Index 0 of the DMR list is the phone's own device, which DeviceRegister puts first, so
		// the renderer is at index 1.
		list.getAdapter().getView(1, null, list).performClick();

		View play = dialog.findViewById(0x3000);
		assertTrue(StartDriver.idleUntil(() -> tv.getState() == TransportState.PLAYING
				&& shadowOf(play.getBackground()).getCreatedFromResId() == R.drawable.play_button_play_1));
		assertEquals(uri, tv.getUri());
		// The URI comes from the phone's media server on the loopback network and ends with the
		// item's name.
		assertTrue(uri, uri.startsWith("http://127.0.0.1:") && uri.endsWith("/video-item-7"));
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.play_control_bar).getVisibility());
		assertEquals(dialog.getString(R.string.title_dmr_control_dialog),
				((TextView) dialog.findViewById(R.id.control_dmr_textview)).getText().toString());
		assertEquals(View.GONE, list.getVisibility());
		// while it plays, the time follows the renderer's position
		TextView time = (TextView) dialog.findViewById(R.id.tvTime);
		// The time text leaves its zero start only once a position reported by the renderer has
		// been shown.
		assertTrue(StartDriver.idleUntil(() -> !time.getText().toString().startsWith(UITool.getSeekBarTime(0) + "/")));

		play.performClick();
		assertTrue(StartDriver.idleUntil(() -> tv.getState() == TransportState.PAUSED_PLAYBACK
				&& shadowOf(play.getBackground()).getCreatedFromResId() == R.drawable.btn_player_play));
		play.performClick();
		assertTrue(StartDriver.idleUntil(() -> tv.getState() == TransportState.PLAYING
				&& shadowOf(play.getBackground()).getCreatedFromResId() == R.drawable.play_button_play_1));

		// drag the progress bar to the middle of the 1:02:05 clip
		SeekBar progress = (SeekBar) dialog.findViewById(0x3002);
		dialog.onStartTrackingTouch(progress);
		progress.setProgress(50);
		dialog.onStopTrackingTouch(progress);
		// Half of 3725 s is 1862.5 s, shown truncated to 1862 s against the 3725 s total.
		assertEquals(UITool.getSeekBarTime(1862 * 1000) + "/" + UITool.getSeekBarTime(3725 * 1000),
				time.getText().toString());
		// The renderer stores the Seek target exactly as sent: 1862 s is 0 h 31 min 2 s, written
		// without zero padding.
		assertTrue(StartDriver.idleUntil(() -> "0:31:2".equals(tv.getPosition())));

		View mute = dialog.findViewById(0x3004);
		mute.performClick();
		assertTrue(StartDriver.idleUntil(() -> shadowOf(mute.getBackground()).getCreatedFromResId() == R.drawable.play__button_voice_1));
		assertTrue(tv.isMute());
		((SeekBar) dialog.findViewById(0x3003)).setProgress(30);
		// The renderer records the DesiredVolume it receives, so 30 on the bar must arrive as 30.
		assertTrue(StartDriver.idleUntil(() -> tv.getVolume() == 30));

		dialog.findViewById(0x3001).performClick();
		assertTrue(StartDriver.idleUntil(() -> tv.getState() == TransportState.STOPPED));

		// Releases discovery and takes the renderer off the network, so later tests do not find
		// it.
		discovery.Relese();
		tv.stop();
	}
}
