/*
 * Turns app-wide error events into messages shown on one activity. startListenErrors subscribes to
 * two GlobalEvent streams and returns a single Disposable, which the caller disposes to stop
 * listening. Any exception event shows a short network-error Snackbar. A failed token refresh
 * shows the TV activity's soft-entitlement error, or a dialog about the expired session on other
 * activities.
 */
package com.renrovo.android.ottframework.ui.base

import android.app.Activity
import android.support.design.widget.Snackbar
import com.afollestad.materialdialogs.MaterialDialog
import com.renrovo.android.foundation.strings.Translator
import com.renrovo.android.ottframework.core.GlobalEvent
import com.renrovo.android.ottframework.ui.tv.TvBaseActivity
import com.renrovo.android.ottframework.ui.uicomponents.ErrorStyle
import com.renrovo.ottframework.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class GlobalErrorHandler(private val translator: Translator,
                         private val activity: Activity, private val globalEvent: GlobalEvent) {
    fun startListenErrors() : Disposable {
        // Combining both subscriptions lets one dispose() end them together.
        return CompositeDisposable(
                globalEvent.exceptionObservable
                        .subscribe({
                            // Every exception, whatever its type, is reported as a network error.
                            networkNotFoundResult()
                        }),
                globalEvent.tokenRefreshFailedObservable
                        .subscribe({
                            tokenFailedToRefresh()
                        })
        )
    }

    private fun networkNotFoundResult() {
        Snackbar.make((activity).window.decorView, translator.apply(R.string.network_error), Snackbar.LENGTH_SHORT).show()
    }

    private fun tokenFailedToRefresh() {
        // TV activities use their own error screen instead of a dialog; the type check lets
        // showError be called directly.
        if (activity is TvBaseActivity) {
            activity.showError(ErrorStyle.SOFT_ENTITLEMENT)
        } else
            MaterialDialog.Builder(activity)
                    .title(translator.apply(R.string.error_title))
                    .content(translator.apply(R.string.user_session_expired))
                    .build()
                    .show()
    }
}
