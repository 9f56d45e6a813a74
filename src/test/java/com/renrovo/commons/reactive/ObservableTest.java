/*
 * Exercises the reactive operators by feeding subjects and ranges, collecting what observers
 * receive into lists and comparing those lists with the expected sequences. Most cases run
 * synchronously on the calling thread. The throttle case runs on a pool scheduler, and a latch
 * waits for its delivery. The last case covers the iterable query chain, including a null source.
 */
package com.renrovo.commons.reactive;

import com.renrovo.commons.common.Iterables;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The operators the player chains, in the shapes its callers use.
 */
public class ObservableTest {

    /**
     * Overrides only onNext, so the list records values in the order they arrive.
     */
    private static <T> Observer<T> into(final List<T> out) {
        return new Observer<T>() {
            @Override public void onNext(T value) { out.add(value); }
        };
    }

    @Test
    public void startWithCombineLatestPairsTheLatestValues() {
        ISubject<Boolean> wizard = new Subject<>();
        ISubject<Boolean> midroll = new Subject<>();
        List<Tuple.Pair<Boolean, Boolean>> out = new ArrayList<>();
        // Both sides start with false, so (false,false) is emitted on subscribe. Each later onNext
        // pairs its value with the other side's latest: wizard true gives (true,false), then
        // midroll true gives (true,true).
        Observables.from(wizard).startWith(false).combineLatest(Observables.from(midroll).startWith(false)).subscribe(into(out));
        wizard.onNext(true);
        midroll.onNext(true);
        assertEquals(Arrays.asList(new Tuple.Pair<>(false, false), new Tuple.Pair<>(true, false), new Tuple.Pair<>(true, true)), out);
    }

    @Test
    public void takeUntilPassesTheValueThatEndsIt() {
        final List<Long> out = new ArrayList<>();
        final boolean[] completed = new boolean[1];
        // The predicate holds for 0 and 1 and fails at 2. takeUntil still passes that 2 before
        // completing, so out is 0, 1, 2 and onCompleted runs.
        Observables.range(0L, 10L).takeUntil(new Predicate<Long>() {
            @Override public Boolean invoke(Long value) { return value < 2; }
        }).subscribe(new Observer<Long>() {
            @Override public void onNext(Long value) { out.add(value); }
            @Override public void onCompleted() { completed[0] = true; }
        });
        assertEquals(Arrays.asList(0L, 1L, 2L), out);
        assertTrue(completed[0]);
    }

    @Test
    public void yieldGivesItsValueThenCompletes() {
        final List<String> out = new ArrayList<>();
        // The assertions follow subscribe directly, so the value and the completion must both
        // arrive on the calling thread before subscribe returns.
        Observables.yield("marker", CurrentThreadScheduler.instance).subscribe(new Observer<String>() {
            @Override public void onNext(String value) { out.add(value); }
            @Override public void onCompleted() { out.add("completed"); }
        });
        assertEquals(Arrays.asList("marker", "completed"), out);
    }

    @Test
    public void replayRefCountSharesTheLatestDistinctValue() {
        ISubject<String> kinds = new Subject<>();
        final int[] upstream = new int[1];
        // The counter records how often the mapping runs. Four upstream values give 4, which shows
        // that the two subscribers share one upstream subscription instead of mapping each value
        // twice.
        Observable<Boolean> approved = Observables.from(kinds).select(new Func<String, Boolean>() {
            @Override public Boolean invoke(String kind) { upstream[0]++; return kind.equals("live"); }
        }).distinctUntilChanged().replay(1).refCount();
        List<Boolean> first = new ArrayList<>();
        List<Boolean> late = new ArrayList<>();
        // vod maps to false and reaches first. clip also maps to false and is dropped as
        // unchanged. live maps to true, so first ends with false, true.
        IDisposable d = approved.subscribe(into(first));
        kinds.onNext("vod");
        kinds.onNext("clip");
        kinds.onNext("live");
        // The late subscriber gets only the replayed latest value, true. The second live maps to
        // true again and distinctUntilChanged drops it, so neither list grows.
        approved.subscribe(into(late));
        kinds.onNext("live");
        assertEquals(Arrays.asList(false, true), first);
        assertEquals(Arrays.asList(true), late);
        assertEquals(4, upstream[0]);
        d.dispose();
    }

    @Test
    public void throttleSendsOnlyTheLastOfABurst() throws Exception {
        ISubject<Integer> changes = new Subject<>();
        final List<Integer> out = new ArrayList<>();
        final CountDownLatch sent = new CountDownLatch(1);
        // a window long enough that the burst surely falls in it, even on a loaded machine
        Observables.from(changes).throttle(true, 1000, TimeUnit.MILLISECONDS, ThreadPoolScheduler.instance).subscribe(new Observer<Integer>() {
            // Counts the latch down on the first delivery. All five values arrive within one
            // window, so only 5 is expected to reach out.
            @Override public void onNext(Integer value) { out.add(value); sent.countDown(); }
        });
        for (int i = 1; i <= 5; i++)
            changes.onNext(i);
        assertTrue(sent.await(30, TimeUnit.SECONDS));
        // Leaves time for any further delivery to land, so that the check for exactly one value is
        // meaningful.
        Thread.sleep(150);
        assertEquals(Arrays.asList(5), out);
    }

    @Test
    public void iterablesQueryChain() {
        List<String> names = Arrays.asList("title", "timeline", "menu");
        // where keeps title and timeline, select upper-cases them, and firstOrDefault takes the
        // first in list order, TITLE.
        String first = Iterables.monoFrom(names).where(new Predicate<String>() {
            @Override public Boolean invoke(String s) { return s.startsWith("ti"); }
        }).select(new Func<String, String>() {
            @Override public String invoke(String s) { return s.toUpperCase(); }
        }).firstOrDefault();
        assertEquals("TITLE", first);
        // A null source behaves as empty: firstOrDefault gives null rather than throwing.
        assertEquals(null, Iterables.monoFrom((List<String>) null).firstOrDefault());
    }
}
