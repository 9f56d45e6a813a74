/*
 * Wraps a pair of an item sequence and a stream of collection-change events, and offers query
 * operators (filter, project, flatten, merge, throttle) that each build a new instance applying
 * the matching transformation to both halves. Iteration reads the item sequence, and subscribe
 * forwards straight to the event stream. fromChanges builds its item list by replaying received
 * events into an ArrayList that its subscription keeps current. The where overload that takes a
 * stream of predicates keeps the latest predicate in a shared holder and emits add/remove events
 * whenever that predicate changes; its result releases both of its subscriptions on dispose.
 */
package com.renrovo.playback.viewmodels;

import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.pushengine.CollectionEvent;
import com.renrovo.commons.pushengine.IPushCollection;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.IObserver;
import com.renrovo.commons.reactive.IScheduler;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Observable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.commons.reactive.Subject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TransformableCollection<T> implements IPushCollection<T> {

    /**
     * Enumerated by iterator(); when built from an IPushCollection this is the same object as
     * sourceChanges.
     */
    private Iterable<T> sourceItems;
    private IObservable<CollectionEvent<T>> sourceChanges;

    /**
     * The pushed collection serves as both the item sequence and the event stream.
     */
    private TransformableCollection(IPushCollection<T> src) {
        this.sourceItems = src;
        this.sourceChanges = src;
    }

    public static <T> TransformableCollection<T> from(IPushCollection<T> src) {
        // An existing instance is returned as is rather than wrapped again, so repeated from()
        // calls add no extra layer.
        if (src instanceof TransformableCollection) {
            return (TransformableCollection<T>) src;
        }
        return new TransformableCollection<>(src);
    }

    public static <T> TransformableCollection<T> from(Iterable<T> sourceItems, IObservable<CollectionEvent<T>> sourceChanges) {
        return new TransformableCollection<>(sourceItems, sourceChanges);
    }

    private TransformableCollection(Iterable<T> sourceItems, IObservable<CollectionEvent<T>> sourceChanges) {
        this.sourceItems = sourceItems;
        this.sourceChanges = sourceChanges;
    }

    /**
     * The list starts empty and reflects only events received after subscribing, so items present
     * before that are known only if the stream replays them.
     */
    public static <T> TransformableCollection<T> fromChanges(IObservable<CollectionEvent<T>> src) {
        final ArrayList<T> listSourceItems = new ArrayList<>();
        src.subscribe(new Observer<CollectionEvent<T>>() {
            @Override
            public void onNext(CollectionEvent<T> event) {
                switch (event.action) {
                    case Add:
                        listSourceItems.add(event.newItem);
                        break;
                    case Remove:
                        // remove(Object) drops only the first element equal to oldItem; any
                        // duplicates stay.
                        listSourceItems.remove(event.oldItem);
                        break;
                    case Reset:
                        listSourceItems.clear();
                        break;
                    case Update:
                        // Update swaps the element in place, keeping order; e.g. [a, b] with
                        // Update b→c becomes [a, c]. If oldItem is not found, the update is
                        // ignored.
                        int index = listSourceItems.indexOf(event.oldItem);
                        if (index >= 0) {
                            listSourceItems.remove(index);
                            listSourceItems.add(index, event.newItem);
                        }
                        break;
                }
            }
            @Override
            public void onError(Exception arg0) {
            }
        });
        return new TransformableCollection<>(listSourceItems, src);
    }

    /**
     * Holds nothing of its own to release; the predicate-stream where overrides this.
     */
    @Override
    public void dispose() {
    }

    @Override
    public Iterator<T> iterator() {
        return this.sourceItems.iterator();
    }

    /**
     * The result iterates this collection's items before the other's, and its event stream carries
     * events from both sources.
     */
    public TransformableCollection<T> merge(TransformableCollection<T> other) {
        return new TransformableCollection<>(
                Iterables.monoFrom(this.sourceItems).concat(Iterables.monoFrom(other.sourceItems)),
                Observables.from(this.sourceChanges).merge(other.sourceChanges));
    }

    /**
     * Each event keeps its action and has selector applied to each non-null item, so selector
     * never receives null from an event; e.g. with x→x*10, an Update of 2 to 3 becomes an Update
     * of 20 to 30.
     */
    public <K> TransformableCollection<K> select(final Func<T, K> selector) {
        return new TransformableCollection<>(
                Iterables.monoFrom(sourceItems).select(selector),
                Observables.from(sourceChanges).select(
                        new Func<CollectionEvent<T>, CollectionEvent<K>>() {
                            @Override
                            public CollectionEvent<K> invoke(CollectionEvent<T> arg) {
                                CollectionEvent<K> ev = new CollectionEvent<>();
                                ev.action = arg.action;
                                if (arg.newItem != null) {
                                    ev.newItem = selector.invoke(arg.newItem);
                                }
                                if (arg.oldItem != null) {
                                    ev.oldItem = selector.invoke(arg.oldItem);
                                }
                                return ev;
                            }
                        }));
    }

    /**
     * Each source event becomes one event per element selector returns, all with the source
     * action. newItem takes priority, so an Update with both items set emits only the new item's
     * elements, with oldItem null; e.g. an Add of a value mapping to [p, q] yields Add p then Add
     * q.
     */
    public <K> TransformableCollection<K> selectMany(final Func<T, Iterable<K>> selector) {
        return new TransformableCollection<>(
                Iterables.monoFrom(sourceItems).selectMany(selector),
                Observables.from(sourceChanges).selectMany(
                        new Func<CollectionEvent<T>, Observable<CollectionEvent<K>>>() {
                            @Override
                            public Observable<CollectionEvent<K>> invoke(final CollectionEvent<T> ev) {
                                // Only new elements are emitted here, with oldItem cleared.
                                if (ev.newItem != null) {
                                    return Observables.fromIt(
                                            Iterables.monoFrom(selector.invoke(ev.newItem))
                                                    .<CollectionEvent<K>>select(new Func<K, CollectionEvent<K>>() {
                                                        @Override
                                                        public CollectionEvent<K> invoke(K arg) {
                                                            CollectionEvent<K> changed = new CollectionEvent<>();
                                                            changed.action = ev.action;
                                                            changed.newItem = arg;
                                                            changed.oldItem = null;
                                                            return changed;
                                                        }
                                                    }));
                                } else if (ev.oldItem != null) {
                                    return Observables.fromIt(
                                            Iterables.monoFrom(selector.invoke(ev.oldItem))
                                                    .<CollectionEvent<K>>select(new Func<K, CollectionEvent<K>>() {
                                                        @Override
                                                        public CollectionEvent<K> invoke(K arg) {
                                                            CollectionEvent<K> changed = new CollectionEvent<>();
                                                            changed.action = ev.action;
                                                            changed.newItem = null;
                                                            changed.oldItem = arg;
                                                            return changed;
                                                        }
                                                    }));
                                } else {
                                    // Events with neither item, such as Reset, pass on as a single
                                    // itemless event with the same action.
                                    CollectionEvent<K> items = new CollectionEvent<>();
                                    items.action = ev.action;
                                    List<CollectionEvent<K>> collection = new ArrayList<>();
                                    collection.add(items);
                                    return Observables.fromIt(collection);
                                }
                            }
                        }));
    }

    /**
     * Observers attach directly to the event stream; current items are not replayed to them.
     */
    @Override
    public IDisposable subscribe(IObserver<CollectionEvent<T>> observer) {
        return this.sourceChanges.subscribe(observer);
    }

    /**
     * Only the event stream is throttled; the item sequence is shared unchanged.
     */
    public TransformableCollection<T> throttle(long milliseconds, TimeUnit timeUnit) {
        return new TransformableCollection<>(sourceItems, Observables.from(sourceChanges).throttle(milliseconds, timeUnit));
    }

    public TransformableCollection<T> throttle(boolean sendOnlyLast, long milliseconds, TimeUnit timeUnit) {
        return new TransformableCollection<>(sourceItems, Observables.from(sourceChanges).throttle(sendOnlyLast, milliseconds, timeUnit));
    }

    /**
     * Items and events are filtered by the same predicate, the events through eventPredicate.
     */
    public TransformableCollection<T> where(Predicate<T> filter) {
        return new TransformableCollection<>(Iterables.monoFrom(sourceItems).where(filter), Observables.from(sourceChanges).where(eventPredicate(filter)));
    }

    /**
     * Same as the two-argument throttle, with events delivered on the given scheduler.
     */
    public TransformableCollection<T> throttle(long milliseconds, TimeUnit timeUnit, IScheduler scheduler) {
        return new TransformableCollection<>(sourceItems, Observables.from(sourceChanges).throttle(milliseconds, timeUnit).observeOn(scheduler));
    }

    public TransformableCollection<T> throttle(boolean sendOnlyLast, long milliseconds, TimeUnit timeUnit, IScheduler scheduler) {
        return new TransformableCollection<>(sourceItems, Observables.from(sourceChanges).throttle(sendOnlyLast, milliseconds, timeUnit).observeOn(scheduler));
    }

    /**
     * An event passes when the item it affects matches f. A null filter or null event is rejected,
     * and actions without an item to test, such as Reset, always pass.
     */
    private static <T> Predicate<CollectionEvent<T>> eventPredicate(final Predicate<T> f) {
        return new Predicate<CollectionEvent<T>>() {
            @Override
            public Boolean invoke(CollectionEvent<T> arg) {
                if (f == null || arg == null) {
                    return false;
                }
                switch (arg.action) {
                    case Add:
                        return f.invoke(arg.newItem);
                    case Remove:
                        return f.invoke(arg.oldItem);
                    case Update:
                        // An Update passes if either side matches, so listeners see an item
                        // entering or leaving the filtered view; || skips oldItem once newItem
                        // matches.
                        return f.invoke(arg.newItem) || f.invoke(arg.oldItem);
                    default:
                        return true;
                }
            }
        };
    }

    /**
     * Diffs the items matching fold against those matching fnew, treating a null predicate as
     * matching nothing. E.g. items [1, 2, 3, 4], fold = even gives [2, 4], fnew = greater than 2
     * gives [3, 4]; result is Add 3 then Remove 2. All adds precede all removes, and membership
     * uses equals.
     */
    private static <T> List<CollectionEvent<T>> computeChanges(Iterable<T> sourceItems, Predicate<T> fold, Predicate<T> fnew) {
        List<CollectionEvent<T>> l = new ArrayList<>();
        List<T> oldResults;
        if (fold != null) {
            oldResults = Iterables.monoFrom(sourceItems).where(fold).toList();
        } else {
            oldResults = new ArrayList<>();
        }
        List<T> newResults;
        if (fnew != null) {
            newResults = Iterables.monoFrom(sourceItems).where(fnew).toList();
        } else {
            newResults = new ArrayList<>();
        }
        for (T ni : newResults) {
            if (!oldResults.contains(ni)) {
                l.add(CollectionEvent.add(ni));
            }
        }
        for (T oi : oldResults) {
            if (!newResults.contains(oi)) {
                l.add(CollectionEvent.remove(oi));
            }
        }

        return l;
    }

    public TransformableCollection<T> where(final IObservable<Predicate<T>> windows) {
        // Shared by the filter and the window observer; empty until the first predicate arrives,
        // so the filter rejects every item before then.
        final Holder<Predicate<T>> lastPredicate = new Holder<>();
        Predicate<T> filter = new Predicate<T>() {
            public Boolean invoke(T e) {
                return lastPredicate.getValue() != null ? lastPredicate.getValue().invoke(e) : false;
            }
        };
        final ISubject<CollectionEvent<T>> changes = new Subject<>();
        // Each source event is tested against whichever predicate is current when it arrives.
        final IDisposable changesSubscription = Observables.from(sourceChanges).where(eventPredicate(filter)).subscribe(new Observer<CollectionEvent<T>>() {
            @Override
            public void onNext(CollectionEvent<T> event) {
                changes.onNext(event);
            }
        });
        final IDisposable windowsSubscription = Observables.from(windows).subscribe(new Observer<Predicate<T>>() {
            @Override
            public void onNext(Predicate<T> funcFilter) {
                // The diff must run before setValue so it compares the previous predicate with the
                // new one; storing first would diff the new predicate against itself and emit
                // nothing.
                for (CollectionEvent<T> ev : computeChanges(sourceItems, lastPredicate.getValue(), funcFilter)) {
                    changes.onNext(ev);
                }
                lastPredicate.setValue(funcFilter);
            }
        });
        // The item sequence uses the same holder-backed filter, so it tests items against whatever
        // predicate the holder has when the filter runs.
        return new TransformableCollection<T>(Iterables.monoFrom(this.sourceItems).where(filter), changes) {
            @Override
            public void dispose() {
                // Releases both subscriptions created above along with the base disposal.
                super.dispose();
                changesSubscription.dispose();
                windowsSubscription.dispose();
            }
        };
    }

    /**
     * Mutable box letting the anonymous observers and filter share and replace one value, since
     * captured locals must be final.
     */
    private static class Holder<K> {
        private K value;

        public K getValue() {
            return value;
        }

        public void setValue(K value) {
            this.value = value;
        }
    }

}
