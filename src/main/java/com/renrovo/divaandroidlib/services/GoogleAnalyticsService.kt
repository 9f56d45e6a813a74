/*
 * Defines the analytics contract: two track overloads, a FirebaseEvent stream and an initGA call.
 * Classes that override dispose must call super.
 */
package com.renrovo.divaandroidlib.services

import android.support.annotation.CallSuper

import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.services.providers.FirebaseEvent

interface GoogleAnalyticsService : DivaService {

    val firebaseEvent: Event<FirebaseEvent>

    fun track(type: String, key: String, value: String)

    fun track(type: String, map: Map<String, String>)

    fun initGA()

    @CallSuper
    override fun dispose() {
        super.dispose()
    }
}
