/*
 * Reloads the account through the user account interactor and merges its subscriptions into app
 * storage. The caller can skip the network call when subscriptions are already stored. The
 * optional callback runs after success, after an error, or right away when the reload is skipped.
 */
package com.renrovo.android.pgatour.utils

import com.renrovo.android.ottframework.core.utils.setSubscribe
import com.renrovo.android.ottframework.ui.utils.printMe
import com.renrovo.android.pgatour.core.interactors.PgaUserAccountInteractor
import com.renrovo.android.pgatour.core.storage.PgaAppStorage

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance

class RefreshUserSubscriptionsHelper(override val kodein: Kodein) : KodeinAware {
    private val userAccountInteractor by instance<PgaUserAccountInteractor>()
    private val appStorage by instance<PgaAppStorage>()

    fun refreshUser(onlyIfUserSubscriptionsEmpty: Boolean = false, runMeFinnally: (() -> Unit)? = null) {
        // Reload the account unless asked to do so only when no subscriptions are stored yet
        if (!onlyIfUserSubscriptionsEmpty || appStorage.user.subscriptions.isEmpty()) {
            userAccountInteractor.loadAccount().setSubscribe().subscribe({ account ->
                appStorage.addSubscriptions(account)
                // The callback runs on both the success and the error path, so callers can
                // continue even when loading fails.
                runMeFinnally?.invoke()
            }, {
                it.printMe("userRefreshError")
                runMeFinnally?.invoke()
            })
        } else {
            runMeFinnally?.invoke()
        }
    }
}
