// Stand-in for Google Play services' PendingResult: a result that is handed to its callback once
// it is set (at once if it is already there).
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {
    private R result;
    private ResultCallback<? super R> callback;

    public static <R extends Result> PendingResult<R> of(R result) {
        PendingResult<R> pending = new PendingResult<>();
        pending.setResult(result);
        return pending;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        this.callback = callback;
        if (result != null) {
            callback.onResult(result);
        }
    }

    /** The result is handed over at once or when it is set; the wait limit only bounds a real call. */
    public void setResultCallback(ResultCallback<? super R> callback, long maxTime, java.util.concurrent.TimeUnit unit) {
        setResultCallback(callback);
    }

    public void setResult(R result) {
        this.result = result;
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
