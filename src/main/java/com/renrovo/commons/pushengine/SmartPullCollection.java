/*
 * Keeps a keyed in-memory collection in step with a remote source, driven by sentinels that carry
 * a guid and a target progressive. On the first valid sentinel it fetches a full snapshot by guid,
 * emits a reset followed by one add per item, then pulls numbered fragments to close any gap.
 * After that it pulls only fragments, one per progressive after the last applied. Fragment events
 * change the map and are republished to subscribers as collection events. All pulls run on the
 * thread that delivers the sentinel to onNext.
 */
package com.renrovo.commons.pushengine;

import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.IObserver;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Subject;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SmartPullCollection<T> implements IPushCollection<T>, IDisposable, IObserver<Sentinel> {

    /**
     * Last applied progressive; -1 means nothing has been applied yet, which makes onNext ask for
     * a full, and fragment pulls start at this value plus one.
     */
    private long progressive = -1;
    private IRetrievable<Full<T>> fullRetriever;
    private IRetrievable<Fragment<T>> fragmentRetriever;
    /**
     * A ConcurrentHashMap lets iterator() walk the values while a sentinel thread writes, without
     * ConcurrentModificationException; the walk may or may not see those writes.
     */
    private Map<String, T> items;
    private ISubject<CollectionEvent<T>> collectionChanged;
    private IDisposable subscription;
    private IProductLogger logger;

    public SmartPullCollection(final IObservable<Sentinel> triggerRemoteUpdate, final IRetrievable<Full<T>> fullRetriever, final IRetrievable<Fragment<T>> fragmentRetriever) {
        this.fullRetriever = fullRetriever;
        this.fragmentRetriever = fragmentRetriever;
        this.items = new ConcurrentHashMap<>();
        this.collectionChanged = new Subject<>();
        // The logger is still null here and stays null unless the four-argument constructor
        // assigns it, so every log call checks for null first.
        this.subscription = triggerRemoteUpdate.subscribe(this);
    }

    public SmartPullCollection(final IObservable<Sentinel> triggerRemoteUpdate, final IRetrievable<Full<T>> fullRetriever, final IRetrievable<Fragment<T>> fragmentRetriever, IProductLogger parentLogger) {
        this(triggerRemoteUpdate, fullRetriever, fragmentRetriever);
        this.logger = parentLogger;
    }

    @Override
    public void dispose() {
        // Unsubscribes from the trigger before completing subscribers, so no further pulls follow
        // the completion signal.
        this.subscription.dispose();
        this.collectionChanged.onCompleted();
    }

    @Override
    public Iterator<T> iterator() {
        return this.items.values().iterator();
    }

    @Override
    public void onCompleted() {
        if (this.logger != null) this.logger.deliverLog(LoggingLevel.DEBUG, "Sentinel signaled completion", "info", "smartpull collection");
        // Completion of the trigger completes the collection stream, but the trigger subscription
        // itself is left for dispose.
        this.collectionChanged.onCompleted();
    }

    @Override
    public void onError(Exception e) {
        if (this.logger != null) this.logger.deliverLog(LoggingLevel.DEBUG, "Exception caught while retrieving the sentinel: " + e, "error", "smartpull collection");
        this.collectionChanged.onError(e);            
    }

    @Override
    public IDisposable subscribe(IObserver<CollectionEvent<T>> observer) {
        if (this.logger != null) this.logger.deliverLog(LoggingLevel.DEBUG, "Added new subscription with observer: " + observer, "info", "smartpull collection");

        return this.collectionChanged.subscribe(observer);
    }

    /**
     * version is the sentinel guid given to the full retriever, and progressive is the sentinel
     * target; with no full, it falls back to fragments starting from this.progressive + 1, which
     * is 0 on the first call, so target 3 pulls fragments 0 through 3.
     */
    private void retrieveFull(final String version, final long progressive) {
        if (logger != null) logger.deliverLog(LoggingLevel.DEBUG, "Retrieving full for version " + progressive, "info", "smartpull collection");
        final Exceptional<Full<T>> full = this.fullRetriever.retrieve(version);
        if (!full.hasValue()) {
            retrieveFragments(progressive);
        } else {
            // Items are put, not cleared first; on the first call the map is empty, so this fills
            // it from the snapshot.
            for (final Full<T>.Item item : full.value().getItems()) {
                this.items.put(item.getKey(), item.getItem());
            }
            final long fullProgressive = full.value().getProgressive();
            this.progressive = fullProgressive;
            // The reset followed by one add per stored value lets a subscriber rebuild its view
            // from scratch.
            this.collectionChanged.onNext(CollectionEvent.<T>reset());    
            // we need to signal all items to the client
            for (final T item : this.items.values()) {
                // These adds follow the reset above, so subscribers rebuild from an empty view.
                this.collectionChanged.onNext(CollectionEvent.<T>add(item));
            }
            // Example: a full at progressive 5 with a sentinel at 8 pulls fragments 6, 7 and 8; a
            // full at or beyond the target pulls none.
            if (fullProgressive < progressive) {
                // we need to retrieve also subsequent intermediate versions until
                // we are at least up to the version signaled by sentinel
                retrieveFragments(progressive);
            }
        }
    }

    /**
     * progressive is the inclusive target; if it is not above this.progressive the loop does not
     * run, and a missing fragment stops the loop with this.progressive at the last one applied, so
     * the next sentinel retries from the gap.
     */
    private void retrieveFragments(final long progressive) {
        if (logger != null) logger.deliverLog(LoggingLevel.DEBUG, "Retrieving fragment for version " + progressive, "info", "smartpull collection");
        // Note: we're adding 1 to move from the last we processed to the one after
        for (long fragmentProgressive = this.progressive + 1; fragmentProgressive <= progressive; fragmentProgressive += 1) {
            // Each fragment is asked for by the decimal string of its progressive, for example
            // "6".
            final Exceptional<Fragment<T>> fragment = this.fragmentRetriever.retrieve(Long.valueOf(fragmentProgressive).toString());
            if (fragment.hasValue()) {
                for (final Fragment<T>.Event event : fragment.value().getEvents()) {
                    updateCollectionFromEvent(event);
                }
                // Advanced only after every event of this fragment has been applied.
                this.progressive = fragmentProgressive;
            } else { // missing fragment
                if (logger != null) logger.deliverLog(LoggingLevel.DEBUG, "No fragment for version " + fragmentProgressive, "warning", "smartpull collection");
                // collection is incomplete, but we signal nothing
                return;
            }
        }
    }

    /**
     * Events are emitted only when the map actually changes in the expected way: an ADD for an
     * existing key replaces the value silently, an UPDATE for a missing key inserts it silently,
     * and a REMOVE emits only if the key was present, carrying the event's old value rather than
     * the removed one.
     */
    private void updateCollectionFromEvent(final Fragment<T>.Event event) {
        switch (event.getEventType()) {
            case Fragment.RESET:
                if (this.logger != null) this.logger.deliverLog(LoggingLevel.DEBUG, "Resetting collection", "info", "smartpull collection");
                this.items.clear();
                this.collectionChanged.onNext(CollectionEvent.<T>reset());
                break;
            case Fragment.ADD:
                if (null == this.items.put(event.getKey(), event.getNew())) {
                    this.collectionChanged.onNext(CollectionEvent.<T>add(event.getNew()));
                }
                break;
            case Fragment.UPDATE:
                if (null != this.items.put(event.getKey(), event.getNew())) {
                    this.collectionChanged.onNext(CollectionEvent.<T>update(event.getOld(), event.getNew()));
                }
                break;
            case Fragment.REMOVE:
                if (null != this.items.remove(event.getKey())) {
                    this.collectionChanged.onNext(CollectionEvent.<T>remove(event.getOld()));
                }
                break;
            default:
                // ignoring unknown event
        }

    }

    @Override
    public void onNext(final Sentinel value) {
        // Null and Invalid sentinels trigger no pull and leave the collection untouched.
        if (null == value || value == Sentinel.Invalid) {
            return;
        }
        if (this.logger != null) this.logger.deliverLog(LoggingLevel.DEBUG, "Retrieved a new Sentinel with version " + value.getProgressive(), "info", "smartpull collection");
        if (this.progressive == -1) {
            // we are at the beginning, we need to collect the full
            retrieveFull(value.getGuid(), value.getProgressive());
        } else {
            retrieveFragments(value.getProgressive());                
        }
    }    
}
