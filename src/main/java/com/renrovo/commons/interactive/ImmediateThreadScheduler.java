/*
 * A handler scheduler that skips posting when it can: a task with no delay, scheduled from the
 * handler's own thread, runs at once on the caller's stack.
 */
package com.renrovo.commons.interactive;

import android.os.Handler;
import android.os.Looper;

import com.renrovo.commons.reactive.IDisposable;

import java.util.concurrent.TimeUnit;

public class ImmediateThreadScheduler extends HandlerScheduler {

    /**
     * Shared instance bound to the main looper.
     */
    public static final ImmediateThreadScheduler mainInstance = new ImmediateThreadScheduler(new Handler(Looper.getMainLooper()));
    /**
     * Returned after an inline run, since nothing is left pending to cancel.
     */
    private static IDisposable nullDisposable = new IDisposable() {
        @Override
        public void dispose() {  }
    };

    public ImmediateThreadScheduler(Handler handler) {
        super(handler);
    }

    @Override
    public IDisposable schedule(Runnable runnable, long waitTime, TimeUnit waitTimeUnit) {
        // Compares the id of the looper's thread with the id of the calling thread.
        boolean handlerInstanceThread = (handler.getLooper().getThread().getId() == Thread.currentThread().getId());
        if (waitTime <= 0 && handlerInstanceThread) {
            runnable.run();
            return nullDisposable;
        }

        // In every other case, for example a positive delay or a call from another thread, the
        // task is posted as usual.
        return super.schedule(runnable, waitTime, waitTimeUnit);
    }
}
