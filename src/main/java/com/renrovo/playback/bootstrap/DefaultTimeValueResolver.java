/*
 * Maps linearly between a timeline value and a media timestamp. Two reference points pair basePts
 * with baseTimeline and endPts with endTimeline, and the two methods invert each other.
 */
package com.renrovo.playback.bootstrap;

import com.renrovo.playback.interfaces.IDivaPlayerTimeValueResolver;

import org.joda.time.Duration;
import org.joda.time.Instant;

public class DefaultTimeValueResolver implements IDivaPlayerTimeValueResolver<Instant>
{
	@Override public Instant getTimeFromValue(float valueTimeline, Instant basePts, Instant endPts, float baseTimeline, float endTimeline)
	{
		// Equal timeline ends would mean dividing by zero, so the base timestamp is returned
		// instead.
		if (baseTimeline == endTimeline)
			return basePts;

		// Example: base 0 at 10000 ms and end 100 at 20000 ms gives 100 ms per unit, so value 25
		// maps to 10000 + 2500 = 12500 ms.
		float fytimeline = (float)(endPts.getMillis() - basePts.getMillis()) / (endTimeline - baseTimeline);
		float diff = valueTimeline - baseTimeline;

		Duration dur = new Duration((long)(diff * fytimeline));

        return basePts.plus(dur);
	}
	@Override public float getValueFromTime(Instant pts, Instant basePTS, Instant endPts, float baseTimeline, float endTimeline)
	{
		// Equal timestamps would mean dividing by zero, so baseTimeline is returned instead.
		if (basePTS.equals(endPts))
			return baseTimeline;

		float timelinePerMillis = (endTimeline - baseTimeline) / (endPts.getMillis() - basePTS.getMillis());
		float timeFromBase = pts.getMillis() - basePTS.getMillis();

		return baseTimeline + timelinePerMillis * timeFromBase;
	}
}
