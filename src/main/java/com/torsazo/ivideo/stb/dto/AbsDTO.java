/*
 * Base for the program descriptions sent in push and pull commands. toJSON writes the type, lets
 * the subclass add its own fields through putParameters, then adds result and message when the
 * instance is marked as a pull answer.
 */
package com.torsazo.ivideo.stb.dto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推拉屏命令里的节目描述，即命令JSON的parameters
 */
public abstract class AbsDTO {

	/** parameters.type */
	public static final int TYPE_LIVE = 1;
	public static final int TYPE_VOD = 2;
	public static final int TYPE_LOOK_BACK = 3;
	public static final int TYPE_LOCAL_VIDEO = 4;
	public static final int TYPE_LIVE_SHIFT = 5;

	/**
	 * Fixed by the subclass constructor, so one instance never changes type.
	 */
	private final int mType;
	/** 作为拉屏应答发出时带上result=1 */
	private boolean mIsPull = false;

	protected AbsDTO(int type) {
		mType = type;
	}

	public int getType() {
		return mType;
	}

	public void setIsPull(boolean isPull) {
		mIsPull = isPull;
	}

	protected abstract void putParameters(JSONObject parameters) throws JSONException;

	public JSONObject toJSON() {
		JSONObject parameters = new JSONObject();
		try {
			parameters.put("type", mType);
			putParameters(parameters);
			// Written after the subclass fields, so result and message replace any same-named keys
			// a subclass put.
			if (mIsPull) {
				parameters.put("result", 1);
				parameters.put("message", "");
			}
		} catch (JSONException e) {
			// JSONException is checked; rethrowing it unchecked spares every toJSON caller a try
			// block.
			throw new IllegalStateException(e);
		}
		return parameters;
	}
}
