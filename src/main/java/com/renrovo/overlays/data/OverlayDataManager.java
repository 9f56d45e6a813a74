/*
 * Publishes, for each track id, the overlay entry most recently passed by the video clock, and can
 * turn that entry into an HTML item. The first subscriber to currentOverlayForTrackId opens the
 * push collection and keeps a copy of it sorted by time code. Collection events (throttled) and
 * video clock ticks both recompute the current index into that copy, and a change pushes the best
 * overlay to every subscribed track. Disposing the last subscriber closes the collection again.
 * The copy, index, clock instant and observer map are all guarded by locking subscribedObservers,
 * so created must run before any subscription. An overlay becomes an HTML item through four
 * replaceable selectors: fetch and parse its entry, pick a PNG entry for the screen size, and
 * compose the HTML resource URI.
 */
package com.renrovo.overlays.data;

import android.content.Context;
import android.util.DisplayMetrics;

import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.HttpTextProvider;
import com.renrovo.commons.common.IContentProvider;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.pushengine.CollectionEvent;
import com.renrovo.commons.pushengine.IPushCollection;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.IObserver;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.commons.reactive.ReplaySubject;
import com.renrovo.commons.reactive.ThreadPoolScheduler;
import com.renrovo.core.interfaces.IOverlayDataManager;
import com.renrovo.core.interfaces.IPushEngineProxy;
import com.renrovo.overlays.parsers.HarParser;
import com.renrovo.overlays.parsers.OverlayEntryParser;
import com.renrovo.path.IPathComposer;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.OverlaySettings;
import com.renrovo.settings.PushEngineSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.joda.time.Instant;

public class OverlayDataManager implements IOverlayDataManager
{
    @IInjector.Inject
    private Context context;
    @IInjector.Inject
    private ILogger logger = NullLogger.instance;
    @IInjector.Inject
    private IProductLogger productLogger;
    @IInjector.Inject
    private IPathComposer pathComposer;
    @IInjector.Inject
    private IPushEngineProxy proxy;
    @IInjector.Inject
    private ISettingsProvider settings;
    /**
     * Playback time source; once the collection is open, every tick is stored in currentInstant
     * and moves the index.
     */
    @IInjector.Inject
    private IObservable<Instant> videoClock;

    /**
     * Replaceable selectors. created builds the defaults and the change methods swap them;
     * pipelines read them only when built or invoked.
     */
    private Func<OverlayEntry.PngEntry, Har> harFromPngEntrySelector;
    private Func<OverlayEntry.PngEntry, HtmlItem> htmlItemFromPngEntrySelector;
    private Func<OverlayData, OverlayEntry> overlayEntryFromOverlayDataSelector;
    private Func<OverlayEntry, OverlayEntry.PngEntry> pngEntrySelector;

    /**
     * Copy of the push collection sorted ascending by time code, with entries that lack a time
     * code first. Each collection event replaces it with a fresh sorted copy rather than editing
     * it.
     */
    private List<OverlayData> sortedCollection;
    /**
     * Index in sortedCollection of the last entry whose time code is strictly before the clock; -1
     * when no entry qualifies or the collection is closed.
     */
    private int sortedCollectionIndex;

    private IDisposable collectionSubscription;
    /**
     * Non-null only between initializeCollection and finalizeCollection, and also used as the flag
     * that the collection is open.
     */
    private IPushCollection<OverlayData> overlayDataCollection;

    private String scopeOverlayName;

    private String overlayDataCollectionName;

    private Instant currentInstant;

    private IDisposable videoClockSubscription;
    /**
     * Subscribers keyed by track id. The map is also the lock object for the sorted copy, index,
     * instant and subscriptions.
     */
    private Map<String, OverlayDataObserver> subscribedObservers;

    private  String overlayDataFolderUrl;
    private  String overlayDataRenderingFolderUrl;
    private  String pngEntryTarget;
    private Comparator<OverlayData> comparator;

    /**
     * Null items and items without a time code sort before any timed item and tie with each other.
     * desc negates the result, so for times 10 and 20 ascending gives negative and descending
     * positive.
     */
    private static Comparator<OverlayData> byTimeCode(final boolean desc) {
        return new Comparator <OverlayData> () {
            @Override
            public int compare(OverlayData o1, OverlayData o2) {
                int result = 0;
                if ((o1 == null || o1.TimeCode == null) && (o2 == null || o2.TimeCode == null)) {
                    result = 0;
                }
                else if (o1 == null || o1.TimeCode == null) {
                    result = -1;
                }
                else if (o2 == null || o2.TimeCode == null) {
                    result = 1;
                }
                else {
                    result = o1.TimeCode.compareTo(o2.TimeCode);
                }
                return desc ? - result : result;
            }
        };
    }

    /**
     * Does nothing while any track still has subscribers or when the collection is already closed.
     * The subscriptions are disposed before the copy is cleared and the index reset to -1, so
     * later lookups return OverlayData.Empty.
     */
    private void finalizeCollection() {
        synchronized (subscribedObservers) {
            if (subscribedObservers.size() > 0)
                return;

            if (overlayDataCollection == null)
                return;

            videoClockSubscription.dispose();
            videoClockSubscription = null;

            collectionSubscription.dispose();
            collectionSubscription = null;

            sortedCollection.clear();
            sortedCollectionIndex = -1;

            overlayDataCollection.dispose();
            overlayDataCollection = null;
        }
    }

    /**
     * Walks backwards from the current index to the latest entry at or before it for this track.
     * For example, with sorted entries A(t1,10), B(t2,20), C(t1,30) and index 1, track t1 yields A
     * and t3 yields Empty.
     */
    private OverlayData findBestOverlayForTrackId(String trackId) {
        if (sortedCollectionIndex < 0)
            return OverlayData.Empty;

        int idx = sortedCollectionIndex;
        for (; idx >= 0; idx--) {
            OverlayData data = sortedCollection.get(idx);
            if (data.TrackID != null && data.TrackID.equals(trackId))
                return data;
        }

        return OverlayData.Empty;
    }

    /**
     * The default HAR selector composes the resource URL, fetches it over HTTP and parses it. An
     * empty folder URL or a failed fetch gives Har.Invalid without parsing.
     */
    private static Func<OverlayEntry.PngEntry, Har> harFromPngEntrySelector(final IPathComposer pathComposer,
                                                                     final String overlayDataRenderingFolderUrl,
                                                                     final IProductLogger logger) {
        return new Func<OverlayEntry.PngEntry, Har>() {
            private IContentProvider<String> textProvider = new HttpTextProvider();
            private IParser<Har> harParser = new HarParser();

            @Override
            public Har invoke(OverlayEntry.PngEntry pngEntry) {
                if (overlayDataRenderingFolderUrl.equals(""))
                    return Har.Invalid;

                String uri;
                // setEntry followed by compose must not interleave with the HTML selector, which
                // uses the same composer, or one URL could be built with the other's resource URI.
                synchronized (pathComposer) {
                    pathComposer.setEntry("ResourceURI", pngEntry.HARXMLUri);
                    uri = pathComposer.compose(overlayDataRenderingFolderUrl);
                }
                logger.deliverLog(LoggingLevel.VERBOSE, "Loading overlay resource, type: XML, URL: " + uri, "info", "DataOverlays");
                Exceptional<String> res = textProvider.getContent(uri);

                if (!res.hasValue())
                    return Har.Invalid;

                return harParser.parse(res.value());
            }
        };
    }

    /**
     * Builds the item without a network request, composing only its URI and copying the PNG
     * entry's alignment and size.
     */
    private static Func<OverlayEntry.PngEntry, HtmlItem> htmlItemFromPngEntrySelector(final IPathComposer pathComposer,
                                                                               final String overlayHtmlDataFolderUrl,
                                                                               final IProductLogger logger) {
        return new Func<OverlayEntry.PngEntry, HtmlItem>() {

            @Override
            public HtmlItem invoke(OverlayEntry.PngEntry pngEntry) {
                HtmlItem item = new HtmlItem();
                synchronized (pathComposer) {
                    pathComposer.setEntry("ResourceURI", pngEntry.HTMLUri);
                    item.Uri = pathComposer.compose(overlayHtmlDataFolderUrl);
                }
                logger.deliverLog(LoggingLevel.VERBOSE, "Loading overlay resource, type: HTML, URL: " + item.Uri, "info", "DataOverlays");
                item.location = pngEntry.Alignment;
                item.width = pngEntry.Width;
                item.height = pngEntry.Height;
                return item;
            }
        };
    }

    /**
     * Called under the lock from subscribe. It returns early if the collection is already open or
     * nobody is subscribed. The clock restarts at zero and the index at -1 until the first tick or
     * event moves them.
     */
    private void initializeCollection() {
        synchronized (subscribedObservers) {
            if (overlayDataCollection != null)
                return;

            if (subscribedObservers.size() < 1)
                return;

            currentInstant = new Instant(0);
            overlayDataCollection = proxy.<OverlayData>getCollection("Ovl", OverlayData.class);

            sortedCollection = Iterables.monoFrom(overlayDataCollection).toList();
            sortedCollectionIndex = -1;
            Collections.sort(sortedCollection, comparator);

            // Collection events arriving within 3050 ms are throttled. The null check matters
            // because a throttled event may be delivered after finalizeCollection closed the
            // collection.
            collectionSubscription = Observables.from(overlayDataCollection).noPropagateComplete().throttle(3050, TimeUnit.MILLISECONDS).subscribe(new Observer<CollectionEvent<OverlayData>>() {
                @Override
                public void onNext(CollectionEvent<OverlayData> value) {
                    synchronized (subscribedObservers) {
                        if (overlayDataCollection == null)
                            return;
                        sortedCollection = Iterables.monoFrom(overlayDataCollection).toList();
                        Collections.sort(sortedCollection, comparator);
                        updateCurrentIndex();
                    }
                }
            });

            // Ticks are handled on the thread pool. Each one stores the instant and recomputes the
            // index under the lock, so it cannot race a collection refresh.
            videoClockSubscription = Observables.from(videoClock).observeOn(ThreadPoolScheduler.instance).subscribe(new Observer<Instant>() {
                @Override
                public void onNext(Instant value) {
                    synchronized (subscribedObservers) {
                        currentInstant = value;
                        updateCurrentIndex();
                    }
                }
            });
        }
    }

    /**
     * The default entry selector builds the URL from the folder and the overlay data, fetches it
     * and parses an OverlayEntry. An empty folder URL or a failed fetch gives
     * OverlayEntry.Invalid.
     */
    private static Func<OverlayData, OverlayEntry> overlayEntryFromOverlayDataSelector(final IPathComposer pathComposer, final String overlayDataFolderUrl) {
        return new Func<OverlayData, OverlayEntry>() {

            private IContentProvider<String> textProvider = new HttpTextProvider();
            private IParser<OverlayEntry> overlayEntryParser = new OverlayEntryParser();

            @Override
            public OverlayEntry invoke(OverlayData overlayData) {
                if (overlayDataFolderUrl.equals(""))
                    return OverlayEntry.Invalid;

                String uri = pathComposer.compose(overlayDataFolderUrl, overlayData);
                Exceptional<String> res = textProvider.getContent(uri);

                if (!res.hasValue())
                    return OverlayEntry.Invalid;

                return overlayEntryParser.parse(res.value());
            }
        };
    }

    /**
     * Chooses the PNG variant whose target matches the composed pngEntryTarget and whose target
     * size best fits the screen. A null or empty entry list gives a blank PngEntry.
     */
    private static Func<OverlayEntry, OverlayEntry.PngEntry> pngEntryFromOverlayEntrySelector(final IPathComposer pathComposer, final Context context, final String pngEntryTarget) {
        return new Func<OverlayEntry, OverlayEntry.PngEntry>() {
            @Override
            public OverlayEntry.PngEntry invoke(OverlayEntry overlayEntry) {
                if (overlayEntry == null || overlayEntry.PngEntries == null || overlayEntry.PngEntries.size() < 1)
                    return new OverlayEntry.PngEntry();

                DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
                int w = outMetrics.widthPixels, h = outMetrics.heightPixels;
                // The distances start at MAX_VALUE, so the first candidate smaller than the screen
                // in both dimensions passes the closeness test.
                int selW = Integer.MAX_VALUE, selH = Integer.MAX_VALUE;
                OverlayEntry.PngEntry selectedCandidate = null;

                Iterable<OverlayEntry.PngEntry> candidates = Iterables.monoFrom(overlayEntry.PngEntries)
                        .where(new Predicate<OverlayEntry.PngEntry>() {
                            @Override
                            public Boolean invoke(OverlayEntry.PngEntry entity) {
                                // The target is composed again for every entry and compared
                                // ignoring case. Entries with another target never become
                                // candidates, not even as the fallback.
                                return entity.Target.equalsIgnoreCase(pathComposer.compose(pngEntryTarget));
                            }
                        });

                for (OverlayEntry.PngEntry pngEntry : candidates) {
                    if (selectedCandidate == null) {
                        selectedCandidate = pngEntry;
                        if (pngEntry.TargetWidth >= w || pngEntry.TargetHeight >= h)
                            continue;
                    }

                    int diffW = Math.abs(pngEntry.TargetWidth - w);
                    int diffH = Math.abs(pngEntry.TargetHeight - h);

                    // A later candidate replaces the pick only when it is smaller than the screen
                    // in both dimensions and closer in both than the current pick. The first
                    // candidate is kept as a fallback, and its distance is recorded only when it
                    // is smaller than the screen. Example on 1920x1080: 1280x720 first
                    // (differences 640, 360), then 960x540 (960, 540) does not replace it, then
                    // 1600x900 (320, 180) does.
                    if (pngEntry.TargetWidth < w &&
                            pngEntry.TargetHeight < h &&
                            diffW < selW &&
                            diffH < selH) {
                        selectedCandidate = pngEntry;
                        selW = diffW;
                        selH = diffH;
                    }
                }

                // selectedCandidate stays null only when no entry matched the target.
                return selectedCandidate == null ? new OverlayEntry.PngEntry() : selectedCandidate;
            }
        };
    }

    // Moves the index to the overlay preceding the current video time and notifies on change.
    private void updateCurrentIndex() {
        // Must run under the lock. It starts from the previous index, clamped because a refreshed
        // copy may be shorter, and walks back past entries later than the clock.
        OverlayData current = OverlayData.Empty;
        long millis = currentInstant.getMillis();
        int idx = sortedCollectionIndex < sortedCollection.size() ? sortedCollectionIndex : sortedCollection.size() - 1;

        if (idx >= 0)
            current = sortedCollection.get(idx);

        while (idx >= 0 && current.TimeCode != null && millis < current.TimeCode.getMillis())
        {
            if (--idx < 0 || idx >= sortedCollection.size())
                current = OverlayData.Empty;
            else
                current = sortedCollection.get(idx);
        }

        // Then it walks forward past entries without a time code or earlier than the clock, and
        // the decrement leaves the last entry strictly before the clock. Trace with times 10, 20,
        // 30: from index 0 at 25 it reaches 30 and settles on 1; at exactly 20 it settles on 0; at
        // 40 it runs off the end and settles on 2.
        while (idx < sortedCollection.size() && (current.TimeCode == null || millis > current.TimeCode.getMillis()))
        {
            if (++idx < 0 || idx >= sortedCollection.size())
                current = OverlayData.Empty;
            else
                current = sortedCollection.get(idx);
        }

        idx--;
        // Subscribers are notified only when the index actually moved.
        if (sortedCollectionIndex != idx) {
            sortedCollectionIndex = idx;
            updateSubscribedTracks();
        }
    }

    /**
     * Pushes each track its best overlay. Re-entering the lock from updateCurrentIndex is allowed
     * because Java monitors are reentrant.
     */
    private void updateSubscribedTracks() {
        synchronized (subscribedObservers) {
            for (String scopeTrackId : subscribedObservers.keySet())
                subscribedObservers.get(scopeTrackId).notify(findBestOverlayForTrackId(scopeTrackId));
        }
    }

    /**
     * Replacing a selector affects later calls and newly built pipelines only. Streams already
     * returned by currentHtmlItemForTrackId keep the selectors they captured.
     */
    public void changeHarFromPngEntrySelector(Func<OverlayEntry.PngEntry, Har> selector) {
        harFromPngEntrySelector = selector;
    }

    public void changeHtmlItemFromPngEntrySelector(Func<OverlayEntry.PngEntry, HtmlItem> selector) {
        htmlItemFromPngEntrySelector = selector;
    }

    public void changeOverlayEntryFromOverlayDataSelector(Func<OverlayData, OverlayEntry> selector) {
        overlayEntryFromOverlayDataSelector = selector;
    }

    public void changePngEntryFromOverlayEntrySelector(Func<OverlayEntry, OverlayEntry.PngEntry> selector) {
        pngEntrySelector = selector;
    }

    @IInjector.InjectCompleted
    protected void created() {
        OverlaySettings os = settings.pull(OverlaySettings.class);
        PushEngineSettings pe = settings.pull(PushEngineSettings.class);

        overlayDataCollectionName = pe.overlayCollectionName;
        scopeOverlayName = pe.overlayScopeName;
        overlayDataFolderUrl = os.overlayDataFolderUrl;
        overlayDataRenderingFolderUrl = os.renderingDataFolderUrl;
        pngEntryTarget = os.pngEntryTarget;
        comparator = byTimeCode(false);
        subscribedObservers = new HashMap<String, OverlayDataObserver>();
        sortedCollection = new ArrayList<OverlayData>();
        currentInstant = new Instant(0);
        overlayEntryFromOverlayDataSelector = overlayEntryFromOverlayDataSelector(pathComposer, overlayDataFolderUrl);
        htmlItemFromPngEntrySelector = htmlItemFromPngEntrySelector(pathComposer, overlayDataRenderingFolderUrl, productLogger);
        harFromPngEntrySelector = harFromPngEntrySelector(pathComposer, overlayDataRenderingFolderUrl, productLogger);
        pngEntrySelector = pngEntryFromOverlayEntrySelector(pathComposer, context, pngEntryTarget);
    }

    @Override
    public IObservable<HtmlItem> currentHtmlItemForTrackId(String scopeTrackId) {
        // Each new overlay for the track passes through the current selectors in turn. The default
        // ones make HTTP requests for every overlay change, and repeated equal HTML items are
        // dropped at the end.
        return Observables.from(currentOverlayForTrackId(scopeTrackId))
                .select(getOverlayEntryFromOverlayDataSelector())
                .select(getPngEntryFromOverlayEntrySelector())
                .select(getHtmlItemFromPngEntrySelector())
                .distinctUntilChanged();
    }

    @Override
    public IObservable<OverlayData> currentOverlayForTrackId(final String scopeTrackId) {
        return new IObservable<OverlayData>() {
            @Override
            public IDisposable subscribe(final IObserver<OverlayData> observer) {
                OverlayDataObserver scopeObserver;
                final IDisposable innerDisposable;

                synchronized (subscribedObservers) {
                    if (!subscribedObservers.containsKey(scopeTrackId))
                        subscribedObservers.put(scopeTrackId, new OverlayDataObserver());

                    scopeObserver = subscribedObservers.get(scopeTrackId);

                    initializeCollection();
                    innerDisposable = scopeObserver.subscribe(observer);
                }

                // Scheduled after the lock is released so the new subscriber gets the current
                // overlay on the thread pool even when the index doesn't change.
                ThreadPoolScheduler.instance.schedule(new Runnable() {
                    @Override
                    public void run() {
                        updateSubscribedTracks();
                    }
                });

                // Drops the track's entry once its last subscriber leaves, disposes that observer
                // outside the lock, then lets finalizeCollection close the collection if no tracks
                // remain.
                return new IDisposable() {
                    @Override
                    public void dispose() {
                        OverlayDataObserver scopeObserver = null;

                        synchronized (subscribedObservers) {
                            innerDisposable.dispose();
                            scopeObserver = subscribedObservers.get(scopeTrackId);
                            if (scopeObserver == null || scopeObserver.getObserverCount() >= 1)
                                scopeObserver = null;
                            else
                                subscribedObservers.remove(scopeTrackId);
                        }

                        if (scopeObserver != null)
                            scopeObserver.dispose();

                        finalizeCollection();
                    }
                };
            }
        };
    }

    @Override
    public void dispose() {
        for (OverlayDataObserver observer : subscribedObservers.values())
            observer.dispose();

        subscribedObservers.clear();
        finalizeCollection();
        proxy = null;
    }

    @Override
    public Func<OverlayEntry.PngEntry, Har> getHarFromPngEntrySelector() {
        return harFromPngEntrySelector;
    }

    @Override
    public Func<OverlayEntry.PngEntry, HtmlItem> getHtmlItemFromPngEntrySelector() {
        return htmlItemFromPngEntrySelector;
    }

    @Override
    public Func<OverlayData, OverlayEntry> getOverlayEntryFromOverlayDataSelector() {
        return overlayEntryFromOverlayDataSelector;
    }

    @Override
    public Func<OverlayEntry, OverlayEntry.PngEntry> getPngEntryFromOverlayEntrySelector() {
        return pngEntrySelector;
    }

    @Override
    public HtmlItem immediateHtmlItemForTrackId(String scopeTrackId) {
        OverlayData overlayData = immediateOverlayForTrackId(scopeTrackId);
        OverlayEntry overlayEntry = getOverlayEntryFromOverlayDataSelector().invoke(overlayData);
        OverlayEntry.PngEntry pngEntry = getPngEntryFromOverlayEntrySelector().invoke(overlayEntry);
        return getHtmlItemFromPngEntrySelector().invoke(pngEntry);
    }

    @Override
    public OverlayData immediateOverlayForTrackId(String scopeTrackId) {
        return findBestOverlayForTrackId(scopeTrackId);
    }

    /**
     * Fan-out for one track: a replay subject holding the last overlay, so a late subscriber gets
     * it at once, plus a live subscription count. The manager calls subscribe and the returned
     * dispose only under its lock, which keeps count consistent.
     */
    private static class OverlayDataObserver implements IDisposable {

        private ISubject<OverlayData> subject;
        private int count;

        public OverlayDataObserver() {
            subject = new ReplaySubject<OverlayData>(1, ThreadPoolScheduler.instance);
        }

        @Override
        public void dispose() {
            subject.dispose();
        }

        public int getObserverCount() {
            return count;
        }

        public void notify(OverlayData item) {
            subject.onNext(item);
        }

        public IDisposable subscribe(IObserver<OverlayData> observer) {
            count++;
            // Each subscriber gets its own distinct filter, so re-sent notifications of the same
            // overlay reach it only once.
            final IDisposable subjectDisposable = Observables.from(subject).distinctUntilChanged().subscribe(observer);

            return new IDisposable() {
                @Override
                public void dispose() {
                    subjectDisposable.dispose();
                    count--;
                }
            };
        }
    }
}
