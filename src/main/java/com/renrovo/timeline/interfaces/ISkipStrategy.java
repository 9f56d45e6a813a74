package com.renrovo.timeline.interfaces;

import android.graphics.Rect;
import com.renrovo.timeline.models.TimelineMarker;

/**
 * Leaves out markers that would not fit the space they are drawn in.
 */
public interface ISkipStrategy {
	Iterable<TimelineMarker> skipItemsFrom(Iterable<TimelineMarker> items, Rect allotedSpace);
}
