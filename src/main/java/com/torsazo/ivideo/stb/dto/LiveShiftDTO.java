/*
 * Time-shifted live playback: the tuning description of LiveDTO with type TYPE_LIVE_SHIFT and one
 * extra time field.
 */
package com.torsazo.ivideo.stb.dto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 时移：直播频道加时移到的时间点absoluteTime（yyyyMMddHHmmss）
 */
public class LiveShiftDTO extends LiveDTO {

	private String absoluteTime;

	public LiveShiftDTO(String freq, String symbolRate, String modulation,
			String programNumber, String videoPID, String audioPID, String absoluteTime) {
		super(TYPE_LIVE_SHIFT, freq, symbolRate, modulation, programNumber, videoPID, audioPID);
		this.absoluteTime = absoluteTime;
	}

	@Override
	protected void putParameters(JSONObject parameters) throws JSONException {
		// Parent first so the tuning keys are in place, then the shift time is added.
		super.putParameters(parameters);
		parameters.put("absoluteTime", absoluteTime);
	}
}
