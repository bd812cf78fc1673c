// Stands in for Cling 1.x's Res: a resource of a DIDL object, the URI it is fetched from with its
// protocol info, size, duration and resolution.
package org.teleal.cling.support.model;

import org.teleal.common.util.MimeType;

public class Res {
	private final String protocolInfo;
	private final Long size;
	private final String value;
	private String duration;
	private String resolution;

	public Res(MimeType mimeType, Long size, String value) {
		this("http-get:*:" + mimeType + ":*", size, value);
	}

	public Res(String protocolInfo, Long size, String value) {
		this.protocolInfo = protocolInfo;
		this.size = size;
		this.value = value;
	}

	public String getProtocolInfo() {
		return protocolInfo;
	}

	public Long getSize() {
		return size;
	}

	public String getValue() {
		return value;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getResolution() {
		return resolution;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}
}
