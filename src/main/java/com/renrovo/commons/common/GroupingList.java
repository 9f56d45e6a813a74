/*
 * List of groups with linear-scan lookups by key; get and indexOfKey return the first group whose
 * Key equals the argument, or null or -1 when there is none.
 */
package com.renrovo.commons.common;

import java.util.ArrayList;

public class GroupingList<TKey, T> extends ArrayList<GroupedList<TKey, T>>{
	private static final long serialVersionUID = 4585190351916572431L;

	/**
	 * For Integer keys, an int argument binds to ArrayList's positional get because that overload
	 * needs no boxing.
	 */
	public GroupedList<TKey, T> get(TKey key) {
        for(GroupedList<TKey, T> element : this)
        {
            if (element.Key.equals(key)) {
                return element;
            }
        }

        return null;
    }

    public int indexOfKey(TKey key) {
        for (int i = 0; i < this.size(); i++) {
            if (get(i).Key.equals(key))
                return i;
        }

        return -1;
    }
}
