// Stands in for Cling 1.x's ImageItem: an item of class object.item.imageItem.
package org.teleal.cling.support.model.item;

import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.Res;

public class ImageItem extends Item {
	public ImageItem(String id, String parentID, String title, String creator, Res... resources) {
		super(id, parentID, title, creator, new DIDLObject.Class("object.item.imageItem"), resources);
	}
}
