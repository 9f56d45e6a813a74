/*
 * Wraps the static Tracker SDK for app analytics: start configures it with an identity link,
 * sendEvent turns each KochavaEvent into a Tracker.Event and sends it, and the identity-link
 * methods replace the user identity afterwards. The identity link pairs a user id with a fixed
 * login entry. Events are created from eventType, then filled with fields picked by the concrete
 * KochavaTrackingEvent subtype. start is the only call that configures the tracker.
 */
package com.renrovo.android.pgatour.core.analytics.kochaba

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import com.kochava.base.Tracker
import util.logging.ErrorLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Suppress("MemberVisibilityCanBePrivate")
class KochavaTracking {

    companion object {
        private const val STREAM_TYPE_KEY = "stream_type"
        private const val SUBSCRIPTION_TYPE_KEY = "subscription_type"
        const val REGISTRATION_EVENT_KEY = "Registration Complete"
        const val LOGIN_EVENT_KEY = "Login"
        const val LOGIN_EVENT_VALUE = "-"
        const val USER_ID_KEY = "user_id"
        private const val USER_ID = "User ID"
    }

    /**
     * Tracker.Event takes either a numeric or a named type; any other eventType yields null, and
     * sendEvent then sends nothing.
     */
    private fun createEvent(eventId: Any): Tracker.Event? =
        when (eventId) {
            is Int -> Tracker.Event(eventId)
            is String -> Tracker.Event(eventId)
            else -> null
        }

    @SuppressLint("HardwareIds")
    private fun getTrackerIdentifier(context: Context?, userId: String? = null): Tracker.IdentityLink {
        // A null userId falls back to the device's ANDROID_ID, so a start without a user still
        // links the device.
        val id = userId ?: Settings.Secure.getString(context?.contentResolver, Settings.Secure.ANDROID_ID)
        return getTrackerSetUserId(id).add(LOGIN_EVENT_KEY, LOGIN_EVENT_VALUE)
    }

    private fun getTrackerSetUserId(userId: String): Tracker.IdentityLink {
        return Tracker.IdentityLink().add(USER_ID, userId)
    }

    fun clearIdentityLink() {
        // Keeps the User ID key with an empty value and leaves out the login entry that
        // getTrackerIdentifier adds.
        Tracker.setIdentityLink(getTrackerSetUserId(""))
    }

    fun sendEvent(kochavaEventTrackingEvent: KochavaEvent) {
        val event = createEvent(kochavaEventTrackingEvent.eventType)
        // For VIDEO_VIEW, a null contentId skips the name, content id and stream type, but the
        // bare event is still sent below.
        if(kochavaEventTrackingEvent is KochavaTrackingEvent.VIDEO_VIEW) {
            kochavaEventTrackingEvent.contentId?.run {
                event?.apply {
                  this.setName(kochavaEventTrackingEvent.name)
                      ?.setContentId(kochavaEventTrackingEvent.contentId)
                      ?.addCustom(STREAM_TYPE_KEY, kochavaEventTrackingEvent.streamType.value)
                }
            }
        } else {
            // Only these three subtypes add fields, so other KochavaEvent implementations are sent
            // with just their type.
            when (kochavaEventTrackingEvent) {
                is KochavaTrackingEvent.LOGIN_COMPLETED -> event?.addCustom(USER_ID_KEY, kochavaEventTrackingEvent.userId)
                is KochavaTrackingEvent.REGISTRATION_COMPLETED -> event?.addCustom(USER_ID_KEY, kochavaEventTrackingEvent.userId)
                is KochavaTrackingEvent.PURCHASE -> event?.apply {
                    setName(kochavaEventTrackingEvent.productTitle)
                        ?.setPrice(kochavaEventTrackingEvent.price)
                        ?.setCurrency(kochavaEventTrackingEvent.currency)
                        ?.setGooglePlayReceipt(kochavaEventTrackingEvent.skuDetails, kochavaEventTrackingEvent.productSku)
                        ?.addCustom(SUBSCRIPTION_TYPE_KEY, kochavaEventTrackingEvent.subscriptionType)
                }
            }
        }
        event?.let {
            Tracker.sendEvent(it)
            ErrorLogger.log(" ----- event sent----- ${kochavaEventTrackingEvent.eventType}")
        }
    }

    @SuppressLint("HardwareIds")
    fun start(context: Context, userId: String? = null) {
        Tracker.configure(
            Tracker.Configuration(context)
                .setAppGuid("YOUR_KOCHAVA_APP_GUID")
                .setIdentityLink(getTrackerIdentifier(context, userId))

        )
    }

    suspend fun updateIdentityLink(context: Context, userId: String? = null) {
        // The launch returns at once, so callers resume before the new link is applied about seven
        // seconds later.
        GlobalScope.launch(Dispatchers.IO) {
            // The tracker sleeps for 7 s before and 1 s after the identity change, and wakes only
            // once both delays pass.
            Tracker.setSleep(true)
            delay(7 * 1000)
            Tracker.setIdentityLink(getTrackerIdentifier(context, userId))
            delay(1 * 1000)
            Tracker.setSleep(false)
        }
    }
}
