/*
 * Catch-up playback: the tuning description of LiveDTO with type TYPE_LOOK_BACK, plus the playback
 * position and the program start.
 */
package com.torsazo.ivideo.stb.dto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回看：频道、当前播放到的时间点absoluteTime和节目开始时间startTime（都是yyyyMMddHHmmss）
 */
public class LookBackDTO extends LiveDTO {

	private String absoluteTime;
	private String startTime;

	public LookBackDTO(String freq, String symbolRate, String modulation,
			String programNumber, String videoPID, String audioPID,
			String absoluteTime, String startTime) {
		// Uses the tuning constructor, so the channel-ID form of LiveDTO is never used for
		// look-back.
		super(TYPE_LOOK_BACK, freq, symbolRate, modulation, programNumber, videoPID, audioPID);
		this.absoluteTime = absoluteTime;
		this.startTime = startTime;
	}

	public String getAbsoluteTime() {
		return absoluteTime;
	}

	@Override
	protected void putParameters(JSONObject parameters) throws JSONException {
		// Parent keys first, then both times under their own names.
		super.putParameters(parameters);
		parameters.put("absoluteTime", absoluteTime);
		parameters.put("startTime", startTime);
	}
}
