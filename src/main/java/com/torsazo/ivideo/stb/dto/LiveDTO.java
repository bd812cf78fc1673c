/*
 * Describes a live channel in one of two forms, picked by constructor: six tuning strings, or a
 * channel ID with a name. The protected constructor lets the time-shift and look-back subclasses
 * reuse the tuning form with their own type.
 */
package com.torsazo.ivideo.stb.dto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播频道：按调谐参数（频点、符号率、调制方式、节目号、视频PID、音频PID）描述，
 * CIK版本（AppConfig.VERSION==3）按频道ID和名称描述
 */
public class LiveDTO extends AbsDTO {

	private String tv_freq;
	private String tv_SymbolRate;
	private String tv_Modulation;
	private String tv_ProgramNumber;
	private String tv_VideoPID;
	private String tv_AudioPID;

	/**
	 * Set only by the two-argument constructor; when non-null it replaces all tuning fields in the
	 * JSON.
	 */
	private String channelID;
	private String channelName;

	public LiveDTO(String freq, String symbolRate, String modulation,
			String programNumber, String videoPID, String audioPID) {
		// Delegates with TYPE_LIVE; subclasses pass their own type through the same protected
		// constructor.
		this(TYPE_LIVE, freq, symbolRate, modulation, programNumber, videoPID, audioPID);
	}

	public LiveDTO(String channelID, String channelName) {
		super(TYPE_LIVE);
		this.channelID = channelID;
		this.channelName = channelName;
	}

	protected LiveDTO(int type, String freq, String symbolRate, String modulation,
			String programNumber, String videoPID, String audioPID) {
		super(type);
		tv_freq = freq;
		tv_SymbolRate = symbolRate;
		tv_Modulation = modulation;
		tv_ProgramNumber = programNumber;
		tv_VideoPID = videoPID;
		tv_AudioPID = audioPID;
	}

	public String getTv_freq() {
		return tv_freq;
	}

	public String getTv_ProgramNumber() {
		return tv_ProgramNumber;
	}

	@Override
	protected void putParameters(JSONObject parameters) throws JSONException {
		// A non-null channelID selects the ID form and returns early, so no tuning key is ever
		// written alongside it.
		if (channelID != null) {
			parameters.put("channelID", channelID);
			parameters.put("channelName", channelName);
			return;
		}
		// Tuning form: each value is written under the same key name as its field.
		parameters.put("tv_freq", tv_freq);
		parameters.put("tv_SymbolRate", tv_SymbolRate);
		parameters.put("tv_Modulation", tv_Modulation);
		parameters.put("tv_ProgramNumber", tv_ProgramNumber);
		parameters.put("tv_VideoPID", tv_VideoPID);
		parameters.put("tv_AudioPID", tv_AudioPID);
	}
}
