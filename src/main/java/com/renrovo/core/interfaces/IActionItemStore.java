package com.renrovo.core.interfaces;

import com.renrovo.core.ActionItem;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.pushengine.IPushCollection;
import java.util.Iterator;

/**
 * The actions the player offers, by name; getAll gives those whose names match a pattern.
 */
public interface IActionItemStore extends IDisposable {
	void execute(String itemName);
	ActionItem get(String itemName);
	IPushCollection<ActionItem> getAll(String pattern);
	void put(ActionItem item);
	ActionItem remove(String itemName);
}
