package com.renrovo.commons.interactive;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main (UI) thread.
 */
public class UiThreadScheduler extends HandlerScheduler {
    public static final UiThreadScheduler instance = new UiThreadScheduler();

    private UiThreadScheduler() {
        super(new Handler(Looper.getMainLooper()));
    }
}
