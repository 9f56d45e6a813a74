package com.renrovo.timeline.interfaces;

import android.graphics.Rect;

/**
 * Leaves out markers that would not fit the space they are drawn in.
 */
public interface ISkipStrategy<T> {
	Iterable<T> skipItemsFrom(Iterable<T> items, Rect allotedSpace);
}
