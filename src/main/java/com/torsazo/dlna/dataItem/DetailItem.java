/*
 * Singleton holding the item chosen to push. AVTransportControl.SetURI reads it, and it is null
 * until SetItem is called or after ClearDetailItem.
 */
package com.torsazo.dlna.dataItem;

import org.teleal.cling.support.model.item.Item;

/**
 * 选中要推送的条目
 */
public class DetailItem {
	private static DetailItem mDetailItem = new DetailItem();
	private Item mItem;

	public static DetailItem GetDetailItem() {
		return mDetailItem;
	}

	public void ClearDetailItem() {
		mItem = null;
	}

	public void SetItem(Item item) {
		mItem = item;
	}

	public Item GetItem() {
		return mItem;
	}
}
