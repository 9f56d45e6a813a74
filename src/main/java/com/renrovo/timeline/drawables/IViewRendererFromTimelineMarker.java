package com.renrovo.timeline.drawables;

import android.view.View;

import com.renrovo.timeline.models.TimelineMarker;

/**
 * Fills the view inflated for a marker's resource with that marker's data; null to draw nothing.
 */
public interface IViewRendererFromTimelineMarker {
	View createView(View view, TimelineMarker marker);
}
