/*
 * Loads bitmaps by URL on a thread pool and caches one replay subject per URL. Repeated requests
 * for a URL share a single load, and subscribers that arrive later still get the result. The first
 * request for a URL creates the subject, starts the load and stores the subject; later requests
 * return it from the cache.
 */
package com.renrovo.multicam;

import android.graphics.Bitmap;
import android.util.Log;

import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.IContentProvider;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.ReplaySubject;
import com.renrovo.commons.reactive.ThreadPoolScheduler;
import com.renrovo.commons.tdmf.ICache;
import com.renrovo.multicam.interfaces.ICachingBitmap;

import java.util.ArrayList;
import java.util.List;

public class CachingBitmap implements ICachingBitmap
{
    private IContentProvider<Bitmap> provider;
    private ICache cache;
    private List<IDisposable> subscriptions;

    public CachingBitmap(IContentProvider<Bitmap> provider, ICache cache)
    {
        this.provider = provider;
        this.cache = cache;

        subscriptions = new ArrayList<IDisposable>();
    }

    /**
     * Returns a Func that ignores its Long input and loads from the captured path. If the provider
     * has no value, it logs and yields null, so subscribers get a null bitmap instead of an error.
     */
    private Func<Long, Bitmap> imageFromPath(String url)
    {
        final String path = url;

        return new Func<Long, Bitmap>()
        {
            @Override
            public Bitmap invoke(Long v)
            {
                Exceptional<Bitmap> img = provider.getContent(path);
                if (!img.hasValue())
                {
                    Log.e("FIELD", "load a bitmap = null");
                    return null;
                }
                return img.value();
            }

        };
    }

    @Override
    public synchronized ISubject<Bitmap> fromUrl(String url)
    {
        ISubject<Bitmap> imgObs = (ISubject<Bitmap>)cache.retrieve(url);

        // cache miss
        if (imgObs == null)
        {
            imgObs = new ReplaySubject<Bitmap>(1);
            // The range acts only as a trigger on ThreadPoolScheduler, and the Func discards its
            // value. connect() starts the load right away rather than at the first subscription,
            // and the replay subject keeps the one bitmap.
            Observables.range(0L, 1L, ThreadPoolScheduler.instance).select(imageFromPath(url)).multicast(imgObs).connect();

            // Stored before the load finishes, so a call that arrives while it is pending gets the
            // same subject.
            cache.store(url, imgObs);
        }

        return imgObs;
    }
}
