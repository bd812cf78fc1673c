// Stands in for a DLNA media renderer (a TV or box on the network): a device found by search that
// takes AVTransport and RenderingControl actions and reports its state from what it was told.
// It plays nothing; it keeps the URI, transport state, seek target, volume and mute, and counts
// the playing position on from the last seek (or start) while it is playing.
package renderer;

import java.util.UUID;

import org.teleal.cling.UpnpServiceImpl;
import org.teleal.cling.model.ValidationException;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.DeviceDetails;
import org.teleal.cling.model.meta.DeviceType;
import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.model.TransportState;

public class MediaRendererDevice {
	private final UpnpServiceImpl upnp = new UpnpServiceImpl();
	private final LocalDevice device;

	private volatile String uri;
	private volatile TransportState state = TransportState.NO_MEDIA_PRESENT;
	private volatile String position = "0:00:00";
	/** When the position was last set while playing, ms. */
	private volatile long positionSince;
	private volatile int volume = 50;
	private volatile boolean mute;

	/** Starts the renderer and announces it on the network. */
	public MediaRendererDevice(String friendlyName) throws ValidationException {
		device = new LocalDevice("uuid:" + UUID.randomUUID(), new DeviceType("MediaRenderer", 1),
				new DeviceDetails(friendlyName), new Service("AVTransport", this::avTransport),
				new Service("RenderingControl", this::renderingControl));
		upnp.getRegistry().addDevice(device);
	}

	private void avTransport(ActionInvocation inv) {
		switch (inv.getAction()) {
		case "SetAVTransportURI":
			uri = inv.getInput("CurrentURI");
			state = TransportState.STOPPED;
			break;
		case "Play":
			if (uri == null) {
				throw new IllegalStateException("no media");
			}
			positionSince = System.currentTimeMillis();
			state = TransportState.PLAYING;
			break;
		case "Pause":
			position = relTime();
			state = TransportState.PAUSED_PLAYBACK;
			break;
		case "Stop":
			state = uri == null ? TransportState.NO_MEDIA_PRESENT : TransportState.STOPPED;
			position = "0:00:00";
			break;
		case "Seek":
			position = inv.getInput("Target");
			positionSince = System.currentTimeMillis();
			break;
		case "GetPositionInfo":
			inv.setOutput("Track", "1");
			inv.setOutput("RelTime", relTime());
			break;
		case "GetTransportInfo":
			inv.setOutput("CurrentTransportState", state.name());
			inv.setOutput("CurrentTransportStatus", "OK");
			inv.setOutput("CurrentSpeed", "1");
			break;
		default:
			throw new UnsupportedOperationException(inv.getAction());
		}
	}

	/** The position now: the last one set, plus the time played since while playing. */
	private String relTime() {
		if (state != TransportState.PLAYING) {
			return position;
		}
		String[] t = position.split(":");
		long s = Long.parseLong(t[0]) * 3600 + Long.parseLong(t[1]) * 60 + Long.parseLong(t[2])
				+ (System.currentTimeMillis() - positionSince) / 1000;
		return String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}

	private void renderingControl(ActionInvocation inv) {
		switch (inv.getAction()) {
		case "SetVolume":
			volume = Integer.parseInt(inv.getInput("DesiredVolume"));
			break;
		case "SetMute":
			mute = "1".equals(inv.getInput("DesiredMute")) || "true".equals(inv.getInput("DesiredMute"));
			break;
		case "GetMute":
			inv.setOutput("CurrentMute", mute ? "1" : "0");
			break;
		default:
			throw new UnsupportedOperationException(inv.getAction());
		}
	}

	public String getUri() {
		return uri;
	}

	public TransportState getState() {
		return state;
	}

	public String getPosition() {
		return position;
	}

	public int getVolume() {
		return volume;
	}

	public boolean isMute() {
		return mute;
	}

	/** Says goodbye on the network and stops. */
	public void stop() {
		upnp.shutdown();
	}
}
