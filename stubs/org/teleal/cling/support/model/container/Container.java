// Stands in for Cling 1.x's Container: a DIDL-Lite container with its child containers and items.
package org.teleal.cling.support.model.container;

import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.item.Item;

public class Container extends DIDLObject {
	/**
	 * Unlike Cling's Container, this stub has no searchable flag and no create or search class
	 * lists.
	 */
	protected Integer childCount;
	protected List<Container> containers = new ArrayList<Container>();
	protected List<Item> items = new ArrayList<Item>();

	public Container(String id, String parentID, String title, String creator, DIDLObject.Class clazz,
			Integer childCount) {
		super(id, parentID, title, creator, clazz);
		this.childCount = childCount;
	}

	public Integer getChildCount() {
		return childCount;
	}

	public void setChildCount(Integer childCount) {
		this.childCount = childCount;
	}

	public Container addContainer(Container container) {
		containers.add(container);
		return this;
	}

	public Container addItem(Item item) {
		items.add(item);
		return this;
	}

	public List<Container> getContainers() {
		return containers;
	}

	public List<Item> getItems() {
		return items;
	}
}
