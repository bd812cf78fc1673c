/*
 * Holds one browse result, either a container or an item, together with the ContentDirectory
 * service it came from. The constructor used sets one of the two. isContainer and toString choose
 * by which one is non-null, and toString gives the title shown in lists.
 */
package com.torsazo.dlna.dataItem;

import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.model.item.Item;

/**
 * 浏览结果的一项: 容器或条目, 以及它所在的内容目录服务
 */
public class ContentItem {
	private Container mContainer;
	private Item mItem;
	private Service mService;

	public ContentItem(Container container, Service service) {
		mContainer = container;
		mService = service;
	}

	public ContentItem(Item item, Service service) {
		mItem = item;
		mService = service;
	}

	public boolean isContainer() {
		return mContainer != null;
	}

	public Service getService() {
		return mService;
	}

	public Container getContainer() {
		return mContainer;
	}

	public Item getItem() {
		return mItem;
	}

	@Override
	public String toString() {
		return isContainer() ? mContainer.getTitle() : mItem.getTitle();
	}
}
