// Stands in for Cling 1.x's DIDLObject: a DIDL-Lite container or item with its resources.
package org.teleal.cling.support.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class DIDLObject {
	protected String id;
	protected String parentID;
	protected String title;
	protected String creator;
	protected boolean restricted = true;
	protected WriteStatus writeStatus = WriteStatus.UNKNOWN;
	protected Class clazz;
	protected List<Res> resources = new ArrayList<Res>();

	protected DIDLObject(String id, String parentID, String title, String creator, Class clazz, Res... res) {
		this.id = id;
		this.parentID = parentID;
		this.title = title;
		this.creator = creator;
		this.clazz = clazz;
		this.resources.addAll(Arrays.asList(res));
	}

	public String getId() {
		return id;
	}

	public String getParentID() {
		return parentID;
	}

	public String getTitle() {
		return title;
	}

	public String getCreator() {
		return creator;
	}

	public Class getClazz() {
		return clazz;
	}

	public List<Res> getResources() {
		return resources;
	}

	public void setRestricted(boolean restricted) {
		this.restricted = restricted;
	}

	public boolean isRestricted() {
		return restricted;
	}

	public void setWriteStatus(WriteStatus writeStatus) {
		this.writeStatus = writeStatus;
	}

	/** The upnp:class, e.g. "object.container" or "object.item.videoItem". */
	public static class Class {
		private final String value;

		/**
		 * This stub's Class holds only the value, while Cling's also carries a friendly name and
		 * an include-derived flag.
		 */
		public Class(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}
}
