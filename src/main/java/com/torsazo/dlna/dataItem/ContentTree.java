/*
 * Static registry of the local server's content nodes by ID. Loading the class creates the
 * restricted, unwritable root and registers it. addNode replaces any node already under the same
 * ID, and getNode returns null for an unknown ID.
 */
package com.torsazo.dlna.dataItem;

import java.util.HashMap;

import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.WriteStatus;
import org.teleal.cling.support.model.container.Container;

/**
 * 本机媒体服务器的内容树: 根容器 "0" 和按ID登记的节点
 */
public class ContentTree {
	public final static String ROOT_ID = "0";

	private static HashMap<String, ContentNode> mContentMap = new HashMap<String, ContentNode>();
	/**
	 * This field must stay after mContentMap: static fields initialise in order, and
	 * createRootNode puts the root into the map.
	 */
	private static ContentNode mRootNode = createRootNode();

	private static ContentNode createRootNode() {
		Container root = new Container(ROOT_ID, "-1", "root", CommonType.SERVER_DETAIL_MODEL_NAME,
				new DIDLObject.Class("object.container"), 0);
		root.setRestricted(true);
		root.setWriteStatus(WriteStatus.NOT_WRITABLE);
		ContentNode rootNode = new ContentNode(ROOT_ID, root);
		mContentMap.put(ROOT_ID, rootNode);
		return rootNode;
	}

	public static ContentNode getRootNode() {
		return mRootNode;
	}

	public static ContentNode getNode(String id) {
		return mContentMap.get(id);
	}

	public static void addNode(String id, ContentNode node) {
		mContentMap.put(id, node);
	}
}
