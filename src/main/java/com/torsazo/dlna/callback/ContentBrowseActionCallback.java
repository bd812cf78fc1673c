/*
 * Sends a ContentDirectory Browse for a container's direct children and, on success, parses the
 * DIDL result into ContentItem entries in the shared ContentItemList singleton, then calls the
 * listener. The list is cleared before parsing, so a parse error leaves it empty or partly filled,
 * and the listener is still called. On failure the code only logs, and the listener is not called.
 */
package com.torsazo.dlna.callback;

import com.torsazo.dlna.dataItem.ContentItem;
import com.torsazo.dlna.dataItem.ContentItemList;

import java.util.ArrayList;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.contentdirectory.DIDLParser;
import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.model.item.Item;

/**
 * 浏览内容目录服务的一个容器, 用它的子容器和条目替换ContentItemList, 然后通知监听器
 */
public class ContentBrowseActionCallback extends ActionCallback {
	private Service mService;
	private ContentBrowseActionRecivedListener mListener;

	public interface ContentBrowseActionRecivedListener {
		void OnContentRecivedListener();
	}

	public ContentBrowseActionCallback(Service service, Container container,
			ContentBrowseActionRecivedListener listener) {
		super(new ActionInvocation(service, "Browse"));
		mService = service;
		mListener = listener;
		actionInvocation.setInput("ObjectID", container.getId());
		actionInvocation.setInput("BrowseFlag", "BrowseDirectChildren");
		actionInvocation.setInput("Filter", "*");
		// StartingIndex 0 with RequestedCount 0 asks for all children, starting from the first.
		actionInvocation.setInput("StartingIndex", 0);
		actionInvocation.setInput("RequestedCount", 0);
		actionInvocation.setInput("SortCriteria", "");
	}

	@Override
	public void success(ActionInvocation invocation) {
		ArrayList<ContentItem> list = ContentItemList.GetContentItemObject().GetContentList();
		try {
			list.clear();
			for (DIDLObject o : new DIDLParser().parse(invocation.getOutput("Result"))) {
				// Anything that is not a Container is cast to Item. Each entry keeps the service,
				// so a later browse of a sub-container goes to the same server.
				if (o instanceof Container)
					list.add(new ContentItem((Container) o, mService));
				else
					list.add(new ContentItem((Item) o, mService));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mListener.OnContentRecivedListener();
	}

	@Override
	public void failure(ActionInvocation invocation, String defaultMsg) {
		android.util.Log.w("ContentBrowse", "browse failed: " + defaultMsg);
	}
}
