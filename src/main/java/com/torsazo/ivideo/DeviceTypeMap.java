/*
 * Maps a numeric device type string to a display name: 1, 3 and 6 give phone, 2 and 4 Pad, 5 and 7
 * laptop, 8 TV, and anything else "unknown device".
 */
package com.torsazo.ivideo;

public class DeviceTypeMap {
	
	/**
	 * 通过deviceType转换为name
	 * @param deviceType
	 * @return
	 */
	public static String getDeviceName(String deviceType) {
		String deviceName = "unknown device";
		// Integer.valueOf throws NumberFormatException for null or non-numeric input, so such
		// input raises an exception instead of returning the default name.
		switch (Integer.valueOf(deviceType)) {
		case 1:
			deviceName = "手机";
			break;
		case 2:
			deviceName = "Pad";
			break;
		case 3:
			deviceName = "手机";
			break;
		case 4:
			deviceName = "Pad";
			break;
		case 5:
			deviceName = "笔记本";
			break;
		case 6:
			deviceName = "手机";
			break;
		case 7:
			deviceName = "笔记本";
			break;
		case 8:
			deviceName = "电视机";
			break;
		default:
			break;
		}

		return deviceName;
	}
}
