/*
 * Reduces a sequence of timeline markers by sampling. The step is derived from a pixel spacing,
 * the position gap between the first two markers and the width of the allotted rectangle.
 */
package com.renrovo.timeline.overlay;

import android.graphics.Rect;

import com.renrovo.commons.common.Iterables;
import com.renrovo.timeline.interfaces.ISkipStrategy;
import com.renrovo.timeline.models.TimelineMarker;

import java.util.Iterator;

public class PixelSkipStrategy implements ISkipStrategy<TimelineMarker> {
    /**
     * Pixel spacing that skipItemsFrom divides by the pixel distance between neighbouring markers.
     */
    private int pixels;

    public PixelSkipStrategy(int pixels) {
        this.pixels = pixels;
    }

    // Rounds the density to 1, 2 or 5 times its power of ten, plus one.
    private int computeSamplingInterval(int density) {

        // A zero or negative density gives an interval of 1. Traced: density 1 gives 2, density 25
        // gives 10*2+1 = 21, and density 370 gives 100*5+1 = 501.
        if (density < 1)
            return 1;


        int multiplicator = 1;
        while (density >= 10) {
            multiplicator *= 10;
            density /= 10;
        }
        if (density < 2)
            multiplicator *= 1;
        else
            if (density < 3)
                multiplicator *= 2;
            else
                multiplicator *= 5;

        return multiplicator + 1;
    }

    @Override
    public Iterable<TimelineMarker> skipItemsFrom(Iterable<TimelineMarker> items, Rect allotedSpace) {


        // Null, empty and single-marker inputs are returned as they are, because the step needs
        // two markers.
        if (items == null)
            return null;

        Iterator<TimelineMarker> iterator = items.iterator();

        if (!iterator.hasNext())
            return items;
        TimelineMarker prev = iterator.next();

        if (!iterator.hasNext())
            return items;
        TimelineMarker next = iterator.next();

        // Only the first two markers set the step: their position gap times the width is taken as
        // the pixel distance between neighbours. For pixels 40, a gap of 2 and a width of 4, 40/8
        // gives 5, so the sampling interval is 6.
        int numberOfItemsToSkip = (int)(pixels / ((next.getPosition() - prev.getPosition()) * allotedSpace.width()));

        int samplingInterval = computeSamplingInterval(numberOfItemsToSkip);

        // The whole input, not the partly consumed iterator, is passed on to be sampled.
        return Iterables.monoFrom(items)
                .sample(samplingInterval);
    }
}
