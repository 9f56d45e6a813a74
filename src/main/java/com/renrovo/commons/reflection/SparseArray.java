/*
 * Keeps two parallel lists: keys sorted ascending, and values at the same indexes. Every lookup is
 * a binary search, and each insert or removal changes both lists at the same index.
 */
package com.renrovo.commons.reflection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Map from int keys to values, kept in ascending key order so that keyAt(i) walks it.
 */
public class SparseArray<E> {
	private final List<Integer> keys = new ArrayList<Integer>();
	private final List<E> values = new ArrayList<E>();

	public SparseArray() {
	}

	public void put(int key, E value) {
		int i = Collections.binarySearch(keys, key);
		if (i >= 0) {
			values.set(i, value);
			return;
		}
		// For a missing key, binarySearch returns -(insertion point) - 1. For keys [2, 5] and key
		// 3 it returns -2, so i becomes 1 and 3 goes between them.
		i = -i - 1;
		keys.add(i, key);
		values.add(i, value);
	}

	public E get(int key) {
		int i = Collections.binarySearch(keys, key);
		return i >= 0 ? values.get(i) : null;
	}

	public void remove(int key) {
		int i = Collections.binarySearch(keys, key);
		if (i >= 0) {
			keys.remove(i);
			values.remove(i);
		}
	}

	public int keyAt(int index) {
		return keys.get(index);
	}

	public int size() {
		return keys.size();
	}
}
