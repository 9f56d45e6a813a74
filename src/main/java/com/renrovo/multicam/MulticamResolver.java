/*
 * Picks the image asset that best fits a given screen width and height. Candidates are the entry's
 * assets whose Target matches, ignoring case. The winner is the largest one whose target sizes fit
 * the screen.
 */
package com.renrovo.multicam;

import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.reactive.Predicate;

public class MulticamResolver
{
    public MulticamPlaygroundCamerasEntry.Asset bestEntry(final MulticamPlaygroundCamerasEntry entry, final String pngEntryTarget, int width, int height)
    {
        // Exits early when the entry is null or has no cameras, even if assets exist, and returns
        // a fresh default Asset, not a shared marker.
        if (entry == null || (entry!=null && (entry.Cameras== null || (entry.Cameras != null && entry.Cameras.size() < 1))))

            return new MulticamPlaygroundCamerasEntry.Asset();
        else
        {
            int _bestTargetWidth = 0;
            int _bestTargetHeight = 0;
            MulticamPlaygroundCamerasEntry.Asset _bestEntry = null;
            Iterable<MulticamPlaygroundCamerasEntry.Asset> items = Iterables.monoFrom(entry.AssetsList.Assets)
                    .where(new Predicate<MulticamPlaygroundCamerasEntry.Asset>()
                    {
                        @Override
                        public Boolean invoke(MulticamPlaygroundCamerasEntry.Asset arg)
                        {
                            // A null pngEntryTarget matches nothing, because equalsIgnoreCase
                            // returns false for null.
                            return arg.Target.equalsIgnoreCase(pngEntryTarget);
                        }
                    });
            for (MulticamPlaygroundCamerasEntry.Asset pg : items)
            {
                // Each winner must fit the screen and beat the current best in both dimensions at
                // once. For an 800x600 screen with assets 640x480, 1024x768 and 320x240 in that
                // order, 640x480 wins, 1024x768 is too large and 320x240 is not larger.
                if (width >= pg.Targetwidth &&
                        pg.Targetwidth > _bestTargetWidth &&
                        height >= pg.Targetheight &&
                        pg.Targetheight > _bestTargetHeight)
                {
                    _bestTargetWidth = pg.Targetwidth;
                    _bestTargetHeight = pg.Targetheight;
                    _bestEntry = pg;
                }
            }

            return _bestEntry == null? new MulticamPlaygroundCamerasEntry.Asset(): _bestEntry;
        }
    }
}
