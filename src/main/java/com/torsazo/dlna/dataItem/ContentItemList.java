/*
 * Singleton holding the one list that browse callbacks refill. Callers get the list itself, so any
 * change is seen by everyone holding it.
 */
package com.torsazo.dlna.dataItem;

import java.util.ArrayList;

/**
 * 当前浏览到的内容列表
 */
public class ContentItemList {
	private static ContentItemList mContentItemList = new ContentItemList();
	private ArrayList<ContentItem> mList = new ArrayList<ContentItem>();

	public static ContentItemList GetContentItemObject() {
		return mContentItemList;
	}

	public ArrayList<ContentItem> GetContentList() {
		return mList;
	}
}
