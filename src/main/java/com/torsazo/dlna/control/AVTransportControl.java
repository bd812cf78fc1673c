/*
 * Sends AVTransport actions to one chosen renderer and reports the outcome to a listener.
 * SetAVTransportService binds the renderer's service and listener, and hands the same device to
 * VolumeControl. Every public action then goes through execute, which builds an ActionInvocation
 * and runs it on the shared UPnP control point. Results arrive later through the callback:
 * transport state and playing position come back as received data, and every other action comes
 * back as a success or failure carrying its operation code.
 */
package com.torsazo.dlna.control;

import com.torsazo.dlna.dataItem.DetailItem;
import com.torsazo.dlna.dataItem.ReceivedType;
import com.torsazo.dlna.listener.OnControlPointListener;
import com.torsazo.dlna.server.UpnpService;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.model.TransportInfo;
import org.teleal.cling.support.model.TransportState;

/**
 * 渲染器的AVTransport服务: 设置URI, 播放, 暂停, 停止, 定位, 查询传输状态和播放位置. 结果报给OnControlPointListener.
 */
public class AVTransportControl {
	/**
	 * Codes handed back to the listener so it can tell which action finished; execute also uses
	 * two of them to choose how a result is read.
	 */
	private static final int OPR_PLAY = 4097;
	private static final int OPR_STOP = 4098;
	private static final int OPR_PAUSE = 4099;
	private static final int OPR_SEEK = 4100;
	private static final int OPR_GET_TRANSPORT_INFO = 4101;
	private static final int OPR_SET_URI = 4102;
	private static final int OPR_GET_POSITION_INFO = 4103;

	/**
	 * A single shared instance, so the bound service and listener are shared by all callers, and
	 * the last SetAVTransportService call wins.
	 */
	private static AVTransportControl mControl = new AVTransportControl();
	private Service mService;
	private OnControlPointListener mListener;

	public static AVTransportControl GetAVTransportControl() {
		return mControl;
	}

	/** Binds the renderer's AVTransport and, for the same renderer, its RenderingControl. */
	public void SetAVTransportService(Device<?, ?, ?> device, OnControlPointListener listener) {
		mService = device.findService("AVTransport");
		mListener = listener;
		VolumeControl.GetVolumeControl().SetRenderingControlService(device, listener);
	}

	public void GetTransportInfosAct() {
		execute(OPR_GET_TRANSPORT_INFO, "GetTransportInfo");
	}

	public void GetPositionInfo() {
		execute(OPR_GET_POSITION_INFO, "GetPositionInfo");
	}

	/** Sets the URI of the chosen item (DetailItem). */
	public void SetURI() {
		// Uses the first resource of the item that DetailItem holds, so an item with no resources
		// makes get(0) throw.
		SetURI(DetailItem.GetDetailItem().GetItem().getResources().get(0).getValue());
	}

	public void SetURI(String uri) {
		execute(OPR_SET_URI, "SetAVTransportURI", "CurrentURI", uri, "CurrentURIMetaData", "");
	}

	public void Play() {
		execute(OPR_PLAY, "Play", "Speed", "1");
	}

	public void Pause() {
		execute(OPR_PAUSE, "Pause");
	}

	public void Stop() {
		execute(OPR_STOP, "Stop");
	}

	/** time "h:m:s" */
	public void Seek(String time) {
		execute(OPR_SEEK, "Seek", "Unit", "REL_TIME", "Target", time);
	}

	/**
	 * Every action carries InstanceID 0, then args read as name/value pairs. For example,
	 * Seek("0:31:2") gives Unit=REL_TIME and Target=0:31:2. An odd count of args makes args[i + 1]
	 * run past the end.
	 */
	private void execute(final int option, String action, String... args) {
		ActionInvocation invocation = new ActionInvocation(mService, action);
		invocation.setInput("InstanceID", 0);
		for (int i = 0; i < args.length; i += 2) {
			invocation.setInput(args[i], args[i + 1]);
		}
		UpnpService.GetService().GetUPnPService().getControlPoint().execute(new ActionCallback(invocation) {
			@Override
			public void success(ActionInvocation invocation) {
				if (option == OPR_GET_TRANSPORT_INFO) {
					// valueOf needs the renderer's exact state name, such as "PLAYING"; any other
					// string throws inside the callback.
					mListener.onReceivedListener(ReceivedType.TRANSPORT_INFO, new TransportInfo(
							TransportState.valueOf(invocation.getOutput("CurrentTransportState"))));
				} else if (option == OPR_GET_POSITION_INFO) {
					mListener.onReceivedListener(ReceivedType.POSITION_INFO, invocation.getOutput("RelTime"));
				} else {
					mListener.onSuccessListener(option);
				}
			}

			@Override
			public void failure(ActionInvocation invocation, String defaultMsg) {
				mListener.onFailureListener(option, defaultMsg);
			}
		});
	}
}
