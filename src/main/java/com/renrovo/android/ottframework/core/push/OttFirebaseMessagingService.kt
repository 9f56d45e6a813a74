/*
 * Saves every refreshed Firebase messaging token into AppStorage, which Kodein supplies lazily
 * from the closest container on first use.
 */
package com.renrovo.android.ottframework.core.push

import com.renrovo.android.ottframework.core.settings.AppStorage
import com.google.firebase.messaging.FirebaseMessagingService
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

open class OttFirebaseMessagingService : FirebaseMessagingService(), KodeinAware {
    override val kodein by closestKodein()
    private val appStorage: AppStorage by instance()

    override fun onNewToken(newToken: String) {
        super.onNewToken(newToken)
        // Replaces any stored token without comparing it to the old one.
        appStorage.firebaseToken = newToken
    }
}
