/*
 * Singleton that sends RenderingControl volume and mute actions on the Master channel to the
 * renderer bound by AVTransportControl, and reports results to the same listener.
 * SetRenderingControlService is package-private and is called from
 * AVTransportControl.SetAVTransportService, so binding the transport also binds this service.
 * execute builds each invocation the same way AVTransportControl does.
 */
package com.torsazo.dlna.control;

import com.torsazo.dlna.dataItem.ReceivedType;
import com.torsazo.dlna.listener.OnControlPointListener;
import com.torsazo.dlna.server.UpnpService;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;

/**
 * 渲染器的RenderingControl服务: 音量和静音. 结果报给OnControlPointListener.
 */
public class VolumeControl {
	/**
	 * These codes come back through onSuccessListener and onFailureListener; a successful GetMute
	 * reports through onReceivedListener instead.
	 */
	private static final int OPR_SET_VOLUME = 4129;
	private static final int OPR_SET_MUTE = 4131;
	private static final int OPR_GET_MUTE = 4132;

	private static VolumeControl mControl = new VolumeControl();
	private Service mService;
	private OnControlPointListener mListener;

	public static VolumeControl GetVolumeControl() {
		return mControl;
	}

	void SetRenderingControlService(Device<?, ?, ?> device, OnControlPointListener listener) {
		mService = device.findService("RenderingControl");
		mListener = listener;
	}

	public void GetMuteAction() {
		execute(OPR_GET_MUTE, "GetMute", "Channel", "Master");
	}

	public void SetMute(boolean mute) {
		// The desired state is sent as the string "1" to mute and "0" otherwise.
		execute(OPR_SET_MUTE, "SetMute", "Channel", "Master", "DesiredMute", mute ? "1" : "0");
	}

	/** volume 0-100 */
	public void SetVolumeAction(int volume) {
		execute(OPR_SET_VOLUME, "SetVolume", "Channel", "Master", "DesiredVolume", String.valueOf(volume));
	}

	private void execute(final int option, String action, String... args) {
		ActionInvocation invocation = new ActionInvocation(mService, action);
		invocation.setInput("InstanceID", 0);
		for (int i = 0; i < args.length; i += 2) {
			invocation.setInput(args[i], args[i + 1]);
		}
		UpnpService.GetService().GetUPnPService().getControlPoint().execute(new ActionCallback(invocation) {
			@Override
			public void success(ActionInvocation invocation) {
				if (option == OPR_GET_MUTE) {
					String mute = invocation.getOutput("CurrentMute");
					// The reply counts as muted when it is "1" or "true"; anything else, including
					// null, counts as not muted.
					mListener.onReceivedListener(ReceivedType.GET_MUTE, "1".equals(mute) || "true".equals(mute));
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
