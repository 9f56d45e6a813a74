/*
 * Serializable, titled array of items with lookups by item ID, category ID and state, each
 * scanning Items in order.
 */
package com.renrovo.commons.tdmf;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Section implements Serializable {

	private static final long serialVersionUID = -6816812771201638374L;
	
	public static final Section empty = new Section();
	
	public Item[] Items = new Item[0];
	public String ID = "";
	public String Title = "";
	
	public List<Item> forCategory(String category) {
		List<Item> ret = new ArrayList<Item>();
		for (Item i : Items) {
			// Matches exactly against the category ID. An item whose Category is null throws
			// NullPointerException here.
			if (i.Category.ID.equals(category)) {
				ret.add(i);
			}
		}
		return ret;
	}

	public String getID() {
		return ID;
	}

	public Item getItem(String itemID) {
		// Returns the first item with this ID, or Item.empty when there is none, never null.
		for (Item item : Items) {
			if (item.ID.equals(itemID)) {
				return item;
			}
		}
		return Item.empty;
	}

	public List<Item> getItems() {
		// The list is backed by Items: set writes through to the array, while add and remove throw
		// UnsupportedOperationException.
		return Arrays.asList(Items);
	}

	public String getTitle() {
		return Title;
	}
	
	public int indexForID(String id) {
		for (int i = 0; i < Items.length; i++) {
			Item item = Items[i];
			// First match wins. For example, with IDs a, b, a, indexForID("a") returns 0, and an
			// absent ID returns -1.
			if (item.ID.equals(id)) {
				return i;
			}
		}
		return -1;
	}
	
	public int indexForState(String stateName) {
		for (int i = 0; i < Items.length; i++) {
			Item item = Items[i];
			if (item.hasState(stateName)) {
				return i;
			}
		}
		return -1;
	}

}
