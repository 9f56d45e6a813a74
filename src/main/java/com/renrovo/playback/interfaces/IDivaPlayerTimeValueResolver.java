package com.renrovo.playback.interfaces;

/**
 * Converts between positions of type P and values along the timeline.
 */
public interface IDivaPlayerTimeValueResolver<P> {
	P getTimeFromValue(float valueTimeline, P basePts, P endPts, float baseTimeline, float endTimeline);

	float getValueFromTime(P pts, P basePTS, P endPts, float baseTimeline, float endTimeline);
}
