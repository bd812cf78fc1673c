/*
 * On-demand program description: asset and provider IDs plus the playback offset, with type
 * TYPE_VOD.
 */
package com.torsazo.ivideo.stb.dto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点播：媒资ID、提供商ID和播放到的秒数
 */
public class VodDTO extends AbsDTO {

	private int offset_time;
	private String assetID;
	private String providerID;

	public VodDTO(int offsetTime, String assetID, String providerID) {
		super(TYPE_VOD);
		this.offset_time = offsetTime;
		this.assetID = assetID;
		this.providerID = providerID;
	}

	public int getOffset_time() {
		return offset_time;
	}

	public String getAssetID() {
		return assetID;
	}

	public String getProviderID() {
		return providerID;
	}

	@Override
	protected void putParameters(JSONObject parameters) throws JSONException {
		// The offset is sent as a string, not a number; for example 125 becomes "125".
		parameters.put("offset_time", String.valueOf(offset_time));
		parameters.put("assetID", assetID);
		parameters.put("providerID", providerID);
	}
}
