/*
 * An entry of the local media server's content tree, stored under an ID: either a container, or an
 * item with the path of the local file the HTTP server sends. The getters for the kind that was
 * not set return null.
 */
package com.torsazo.dlna.dataItem;

import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.model.item.Item;

/**
 * 内容树的节点: 一个容器, 或一个条目和它的本地文件路径
 */
public class ContentNode {
	private String mId;
	private Container mContainer;
	private Item mItem;
	private String mFullPath;

	public ContentNode(String id, Container container) {
		mId = id;
		mContainer = container;
	}

	public ContentNode(String id, Item item, String fullPath) {
		mId = id;
		mItem = item;
		mFullPath = fullPath;
	}

	public String getId() {
		return mId;
	}

	public Container getContainer() {
		return mContainer;
	}

	public Item getItem() {
		return mItem;
	}

	public String getFullPath() {
		return mFullPath;
	}
}
