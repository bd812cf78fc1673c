/*
 * Local video on the phone, described by media type, horizontal and vertical alignment, and the
 * stream URL, each written unchanged under its own key.
 */
package com.torsazo.ivideo.stb.dto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机本地视频：机顶盒从url（手机上的HTTP服务）取流播放，
 * 带媒体类型和画面的水平、垂直位置
 */
public class LocalVideoDTO extends AbsDTO {

	private String mediaType;
	private String align;
	private String valign;
	private String url;

	public LocalVideoDTO(String mediaType, String align, String valign, String url) {
		super(TYPE_LOCAL_VIDEO);
		this.mediaType = mediaType;
		this.align = align;
		this.valign = valign;
		this.url = url;
	}

	@Override
	protected void putParameters(JSONObject parameters) throws JSONException {
		// All four values are passed through as given; nothing here checks or formats them.
		parameters.put("mediaType", mediaType);
		parameters.put("align", align);
		parameters.put("valign", valign);
		parameters.put("url", url);
	}
}
