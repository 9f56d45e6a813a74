/*
 * Starts an AsyncTask on the shared thread-pool executor, so several tasks can run in parallel
 * instead of one after another.
 */
package com.renrovo.divaandroidlib.services.providers.mux

import android.os.AsyncTask

object AsyncTaskCompatHoneycomb {
    fun <Params, Progress, Result> executeParallel(task: AsyncTask<Params, Progress, Result>, vararg params: Params?) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, *params)
    }
}
