/*
 * Binds to the app's UPnP service, registers itself as a device listener, and publishes a local
 * media server whose content tree is filled from the device's video and image stores. Callers
 * start with one of the InitDLNAModel overloads, which binds the service. When the binding
 * connects, the callback stores the service, shares it through UpnpService, searches for all
 * devices and, once per instance, creates the MediaServer on the Wi-Fi address and fills its
 * content. Device add and remove events are passed on as text labels to the optional Notify, and
 * Relese undoes the listener and the binding.
 */
package com.torsazo.dlna.server;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;

import com.torsazo.dlna.dataItem.ContentNode;
import com.torsazo.dlna.dataItem.ContentTree;
import com.torsazo.dlna.dataItem.DeviceType;
import com.torsazo.dlna.dataItem.HostType;
import com.torsazo.dlna.listener.DeviceListener;
import com.torsazo.dlna.listener.DeviceRegister;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.model.ValidationException;
import org.teleal.cling.model.message.header.STAllHeader;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.Res;
import org.teleal.cling.support.model.WriteStatus;
import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.model.item.ImageItem;
import org.teleal.cling.support.model.item.VideoItem;
import org.teleal.common.util.MimeType;

@SuppressLint("DefaultLocale")
public class HostDiscoveryService extends DeviceRegister implements
		DeviceListener {
	private static final String DEBUG_TAG = "HostDiscovery";
	/**
	 * Used for the Wi-Fi system service and the media store queries, so it must be set before the
	 * service connects.
	 */
	private Activity mContext;
	/**
	 * Null until the binding connects and again after it disconnects; Relese checks it before
	 * removing the listener.
	 */
	private AndroidUpnpService mUpnpService;
	private ServiceConnection mServiceConnection;
	/**
	 * Holds this instance so the anonymous ServiceConnection can register it as a registry
	 * listener, since `this` inside that class is the connection.
	 */
	private HostDiscoveryService mThis = null;

	private MediaServer mServer;
	/**
	 * Stays null unless the two-argument overload is used; every listener method checks it, so
	 * events are then only logged.
	 */
	private Notify mDMSNotify=null;
	/**
	 * Static, so once any instance has filled the content tree in this process, later calls to
	 * prepareMediaServer return at once, even from a new instance.
	 */
	private static boolean serverPrepared = false;
	private static final boolean DEBUG = true;

	/**
	 * Binds with BIND_AUTO_CREATE through the application context, so the service is created if
	 * needed and the binding is not tied to the activity; Relese must unbind through the same
	 * context.
	 */
	public void InitDLNAModel(Activity context,Notify notify) {
		mThis = this;
		mDMSNotify=notify;
		RegistryListener(this);
		mContext = context;
		mServiceConnection = InitService();
		Intent intent = new Intent();
		intent.setAction("com.torsazo.dlna.server.UpnpService");
		intent.setPackage(mContext.getPackageName());
		mContext.getApplicationContext().bindService(intent,
				mServiceConnection, Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * Same binding as the other overload but leaves mDMSNotify as it was, so device events are not
	 * forwarded unless a Notify was set earlier.
	 */
	public void InitDLNAModel(Activity context) {
		mThis = this;
		RegistryListener(this);
		mContext = context;
		mServiceConnection = InitService();
		Intent intent = new Intent();
		intent.setAction("com.torsazo.dlna.server.UpnpService");
		intent.setPackage(mContext.getPackageName());
		mContext.getApplicationContext().bindService(intent,
				mServiceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Requires a prior InitDLNAModel call, because it unbinds through mContext without a null
	 * check; the listener is removed only if the service is still connected.
	 */
	public void Relese() {
		if (mUpnpService != null) {
			mUpnpService.getRegistry().removeListener(this);
		}
		mContext.getApplicationContext().unbindService(mServiceConnection);
	}

	private ServiceConnection InitService() {
		ServiceConnection conn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// If the binder is not an AndroidUpnpService the cast fails and the method returns
				// without registering anything.
				try {
					mUpnpService = (AndroidUpnpService) service;
				} catch (Exception e) {
					return;
				}
				UpnpService.GetService().SetUPnPService(mUpnpService);
				mUpnpService.getRegistry().addListener(mThis);
				mUpnpService.getControlPoint().search(new STAllHeader());

				// Creates and registers the local server only once per instance, so a reconnect
				// reuses the existing server instead of adding a second device.
				if (mServer == null) {
					try {
						mServer = new MediaServer(getLocalIpAddress());
						mUpnpService.getRegistry().addDevice(
								mServer.getDevice());
						prepareMediaServer();
					} catch (UnknownHostException e) {
						e.printStackTrace();
					} catch (ValidationException e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				mUpnpService = null;
			}
		};
		return conn;
	}

	private InetAddress getLocalIpAddress() throws UnknownHostException {
		WifiManager wifiManager = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ipAddress = wifiInfo.getIpAddress();
		return InetAddress.getByName(String.format("%d.%d.%d.%d",
				(ipAddress & 0xff), (ipAddress >> 8 & 0xff),
				(ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff)));

	}

	@SuppressWarnings({ "unused", "deprecation" })
	private void prepareMediaServer() {
		// Guarded by the static flag so the containers and items are added to the shared
		// ContentTree only once.
		if (serverPrepared)
			return;// Media have already prepared
	
		ContentNode rootNode = ContentTree.getRootNode();

		// additem Video Item
		Container container = new Container("2", "0", "Movies",
				"Uvideo MediaServer", new DIDLObject.Class("object.container"),
				0);
		// Marks the container read-only to clients, so they cannot create or change items in it.
		container.setRestricted(true);
		container.setWriteStatus(WriteStatus.NOT_WRITABLE);
		rootNode.getContainer().addContainer(container);
		// The root's child count is raised by hand to match each container added to it.
		rootNode.getContainer().setChildCount(
				rootNode.getContainer().getChildCount() + 1);
		ContentTree.addNode("2", new ContentNode("2", container));

		String[] cursor_cols = { MediaStore.Video.Media._ID,
				MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.ARTIST,
				MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.SIZE,
				MediaStore.Video.Media.DURATION,
				MediaStore.Video.Media.RESOLUTION };
		Cursor cursor = mContext.managedQuery(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor_cols, null,
				null, null);

		// An empty result leaves the Movies container in place with a child count of 0.
		if (cursor.moveToFirst()) {
			do {
				String id = "video-item-"
						+ cursor.getInt(cursor
								.getColumnIndex(MediaStore.Video.Media._ID));
				String title = cursor
						.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
				String creator = cursor
						.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Video.Media.ARTIST));
				String filePath = cursor
						.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
				String mime = cursor
						.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
				long size = cursor
						.getLong(cursor
								.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
				long duration = cursor
						.getLong(cursor
								.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
				String resolution = cursor
						.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION));

				String mimetype = mime;
				// Splits the MIME string at the first slash, e.g. "video/mp4" into "video" and
				// "mp4"; a value without a slash makes substring throw and stops the whole pass.
				MimeType mimeType = new MimeType(mimetype.substring(0,
						mimetype.indexOf('/')), mimetype.substring(mimetype
						.indexOf('/') + 1));
				Res res = new Res(mimeType, size, "http://"
						+ mServer.getAddress() + "/" + id);
				// Turns milliseconds into hours:minutes:seconds without zero padding, e.g. 3723000
				// ms gives 1, then 123000 / 60000 = 2, then 3000 / 1000 = 3, so "1:2:3".
				res.setDuration(duration / (1000 * 60 * 60) + ":"
						+ (duration % (1000 * 60 * 60)) / (1000 * 60) + ":"
						+ (duration % (1000 * 60)) / (1000));
				res.setResolution(resolution);

				String thumbnailfilePath = cursor
						.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

				MimeType thumbnailmimeType = new MimeType(mimetype.substring(0,
						mimetype.indexOf('/')), mimetype.substring(mimetype
						.indexOf('/') + 1));
				Res thumbnailres = new Res(thumbnailmimeType, size,
						thumbnailfilePath);
				VideoItem videoItem = new VideoItem(id, "2", title, creator,
						res, thumbnailres);
				container.addItem(videoItem);
				container
						.setChildCount(container.getChildCount().intValue() + 1);
				// Stores the file path with the node under the same id used in the URL, so the id
				// can later be mapped back to the file.
				ContentTree.addNode(id,
						new ContentNode(id, videoItem, filePath));

				if (DEBUG)
					Log.v(DEBUG_TAG, "added video item " + title + "from "
							+ filePath);

			} while (cursor.moveToNext());
		}

		// additem Image Item
		container = new Container("3", "0", "Pictures",
				"Uvideo MediaServer", new DIDLObject.Class("object.container"),
				0);
		container.setRestricted(true);
		container.setWriteStatus(WriteStatus.NOT_WRITABLE);
		rootNode.getContainer().addContainer(container);
		rootNode.getContainer().setChildCount(
				rootNode.getContainer().getChildCount() + 1);
		ContentTree.addNode("3", new ContentNode("3", container));

		String[] cursorimage_cols = { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.TITLE, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.SIZE,
				MediaStore.Images.Media.DATA };
		cursor = mContext.managedQuery(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursorimage_cols,
				null, null, null);

		if (cursor.moveToFirst()) {
			do {
				String id = "image-item-"
						+ cursor.getInt(cursor
								.getColumnIndex(MediaStore.Images.Media._ID));
				String title = cursor
						.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE));
				// The image query has no artist column, so every image gets this fixed creator.
				String creator = "unkown";
				String filePath = cursor
						.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				String imaeMimetype = cursor
						.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE));
				long size = cursor
						.getLong(cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));

				MimeType imageMimeType = new MimeType(imaeMimetype.substring(0,
						imaeMimetype.indexOf('/')),
						imaeMimetype.substring(imaeMimetype.indexOf('/') + 1));
				Res imageRes = new Res(imageMimeType, size, "http://"
						+ mServer.getAddress() + "/" + id);

				String thumbnailfilePath = cursor
						.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

				MimeType thumbnailmimeType = new MimeType(imaeMimetype
						.substring(0, imaeMimetype.indexOf('/')), imaeMimetype
						.substring(imaeMimetype.indexOf('/') + 1));
				// The thumbnail resource points at the same file as the full image, with the same
				// type and size.
				Res thumbnailres = new Res(thumbnailmimeType, size,
						thumbnailfilePath);

				ImageItem imageItem = new ImageItem(id, "3", title, creator,
						imageRes, thumbnailres);

				container.addItem(imageItem);
				container
						.setChildCount(container.getChildCount().intValue() + 1);
				ContentTree.addNode(id,
						new ContentNode(id, imageItem, filePath));

				if (DEBUG)
					Log.v(DEBUG_TAG, "added image item " + title + "from "
							+ filePath);

			} while (cursor.moveToNext());
		}

		// Set only after both passes finish, so an exception part way leaves the flag false and a
		// later call tries again.
		serverPrepared = true;
	}

	@Override
	public void AddDMSDeviceListener(HostType type,
			Device<?, ?, ?> device) {
		if (DEBUG)
			Log.v(DEBUG_TAG,
					"AddDMSDeviceListener:" + device.getDetails().toString());
		// Forwarded with the label "add dms" so the receiver can tell server additions from
		// renderer additions.
		if(mDMSNotify!=null)
			mDMSNotify.onNotify("add dms", device);
	}

	@Override
	public void AddDMRDeviceListener(HostType type,
			Device<?, ?, ?> device) {
		if (DEBUG)
			Log.v(DEBUG_TAG,
					"AddDMRDeviceListener:" + device.getDetails().toString());
		if(mDMSNotify!=null)
			mDMSNotify.onNotify("add dmr", device);
	}

	@Override
	public void AddOtherDeviceListener(HostType type,
			Device<?, ?, ?> device) {
		// Other device kinds are only logged, never forwarded to the Notify.
		if (DEBUG)
			Log.v(DEBUG_TAG,
					"AddOtherDeviceListener:" + device.getDetails().toString());
	}

	@Override
	public void RemoveDeviceListener(DeviceType type,
			Device<?, ?, ?> device) {
		if (DEBUG)
			Log.v(DEBUG_TAG,
					"RemoveDeviceListener:" + device.getDetails().toString());
		if(mDMSNotify!=null)
		{
			// Only DMS and DMR removals are forwarded; any other DeviceType is logged and ignored.
			if(DeviceType.DMS==type)
				mDMSNotify.onNotify("remove dms", device);
			else if(DeviceType.DMR==type)
				mDMSNotify.onNotify("remove dmr", device);
		}
	}

	@Override
	public void DeviceRegisterFailedListener(Device<?, ?, ?> device,
			Exception ex) {

	}
}
