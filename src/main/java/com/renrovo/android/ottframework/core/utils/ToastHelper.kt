/*
 * Shows toasts from any thread. On the main looper the toast is made directly, and elsewhere a
 * Completable runs the same call on the main-thread scheduler. Resource ids are resolved to
 * strings first.
 */
package com.renrovo.android.ottframework.core.utils

import android.content.Context
import android.os.Looper
import android.support.annotation.StringRes
import android.widget.Toast

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers

class ToastHelper(
        private val context: Context
) {

    /**
     * A thread without a looper gets null from myLooper, so it counts as off the UI thread.
     */
    private val isUiThread: Boolean get() = Looper.myLooper() == Looper.getMainLooper()

    private fun showToast(message: String, duration: Int = Toast.LENGTH_SHORT) {
        Toast.makeText(context, message, duration).show()
    }

    fun show(@StringRes messageId: Int, duration: Int = Toast.LENGTH_SHORT) {
        show(context.getString(messageId), duration)
    }

    fun show(message: String, duration: Int = Toast.LENGTH_SHORT) {
        if (isUiThread) {
            showToast(message, duration)
        } else {
            // Post the toast to the main thread
            Completable.fromRunnable {
                showToast(message, duration)
            }.subscribeOn(AndroidSchedulers.mainThread()).subscribe()
        }
    }
}
