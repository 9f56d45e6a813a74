/*
 * Implements the scheduler interface on an Android Handler. Tasks are posted to the handler's
 * thread, possibly after a delay, and each returned disposable cancels the pending post.
 */
package com.renrovo.commons.interactive;

import android.os.Handler;

import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IScheduler;

import java.util.concurrent.TimeUnit;

public class HandlerScheduler implements IScheduler {
    protected Handler handler;

    public HandlerScheduler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public long now() {
        // Wall-clock time in milliseconds.
        return System.currentTimeMillis();
    }

    @Override
    public IDisposable schedule(final Runnable runnable) {
        // Delegates to the three-argument overload, so a subclass that overrides it also changes
        // this path.
        return schedule(runnable, 0, TimeUnit.MILLISECONDS);
    }

    @Override
    public IDisposable schedule(final Runnable runnable, long waitTime, TimeUnit waitTimeUnit) {
        // The delay is converted to milliseconds; for example, 2 seconds becomes 2000.
        this.handler.postDelayed(runnable, waitTimeUnit.toMillis(waitTime));

        return new IDisposable() {
            @Override
            public void dispose() {
                // Drops every pending post of this runnable; it does not stop a run already in
                // progress.
                handler.removeCallbacks(runnable);
            }
        };
    }

    @Override
    public IDisposable schedule(final Runnable runnable, final long repeatTime, final long waitTime, final TimeUnit timeUnit) {
        // The first run comes after repeatTime, and each run then reposts itself with a delay of
        // waitTime. Each repeat posts the same wrapper object, so disposing the returned handle
        // removes whichever repeat is pending.
        return schedule(new Runnable() {
            @Override
            public void run() {
                runnable.run();
                schedule(this, waitTime, timeUnit);
            }
        }, repeatTime, timeUnit);
    }

    @Override
    public void stop(Runnable runnable) {
    }
}
