/*
 * Serializable content item held in public fields that default to empty strings, arrays and map;
 * only DateTime starts null. Helper methods search States, Behaviors, Images and Extensions by
 * exact equals. ByCategory is a selector that never yields null.
 */
package com.renrovo.commons.tdmf;

import com.renrovo.commons.reactive.Func;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;

public class Item implements Serializable {
	
	private static final long serialVersionUID = -6397721676196567485L;
	
	/**
	 * A null item or a null Category maps to the shared Category.empty, so grouping by category
	 * never sees a null key.
	 */
	public static final Func<Item, Category> ByCategory = new Func<Item, Category>() {
		@Override
		public Category invoke(Item item) {
			// fully qualified: the simple name resolves to the instance field here
			if(item == null) return com.renrovo.commons.tdmf.Category.empty;
			Category cat = item.Category;
			if(cat == null) return com.renrovo.commons.tdmf.Category.empty;
			return cat;
		}
	};
	
	public static final Item empty = new Item();
	
	public DateTime DateTime;
	public String States[] = new String[0];
	public String Behaviors[] = new String[0];
	public Image Images[] = new Image[0] ;
	public Map<String, Object> Extensions = new HashMap<String, Object>();
	
	public String ID = "";
	public String Title = "";
	public String Subtitle = "";
	public String Description = "";
	public Category Category = new Category();
	public String Url = "";
	public String ContentType = "";
	public String LinkTitle = "";
	public String StateLabel = "";
	
	public Object getExtension(String key) {
		Object ret = null;
		// A missing key and a key mapped to null both return null.
		if (Extensions.containsKey(key)) {
			ret = Extensions.get(key);
		}
		return ret;
	}
	
	public boolean hasBehavior(String behavior) {
		for (String b : Behaviors) {
			// The search compares each element against the argument, so a null element in
			// Behaviors throws NullPointerException.
			if (b.equals(behavior)) {
				return true;
			}
		}
		return false;
	}
	
	public boolean hasState(String state) {
		for (String s : States) {
			if (s.equals(state)) {
				return true;
			}
		}
		return false;
	}
	
	public boolean hasTag(String tag) {
		// True if the tag is either a state or a behavior, with States checked first.
		return hasState(tag) || hasBehavior(tag);
	}
	
	public Image imageFor(String name, String size) {
		for (Image im : Images) {
			// Both Name and Size must match exactly, and the first match wins. If there is no
			// match, Image.empty is returned, never null.
			if (im.Name.equals(name) && im.Size.equals(size)) {
				return im;
			}
		}
		return Image.empty;
	}

	@Override
	public String toString() {
		return "Item [Category=" + Category + ", Title=" + Title
				+ ", Description=" + Description + "]";
	}
}
