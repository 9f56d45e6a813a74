/*
 * Turns each framework AnalyticsEvent into one Adobe MobileCore call. sendEvent builds a fresh
 * string map, always fills environment data, then adds page, navigation or user data by event
 * type; for any other type it merges the event's own bundle after reading its name and context
 * flags. The name sent is the event type's enum name unless custom_event or page_name overrides
 * it. Dependencies come from the Kodein container of the given context, so that context must
 * implement KodeinAware.
 */
package com.renrovo.android.pgatour.core.analytics

import android.content.Context

import com.adobe.marketing.mobile.MobileCore
import com.renrovo.android.ottframework.core.analytics.AnalyticsEngine
import com.renrovo.android.ottframework.core.analytics.AnalyticsEvent
import com.renrovo.android.ottframework.core.analytics.AnalyticsEventType
import com.renrovo.android.ottframework.core.dto.FeedMetadata
import com.renrovo.android.ottframework.core.interactors.DeviceInfoProvider
import com.renrovo.android.ottframework.core.settings.AppStorage
import com.renrovo.android.pgatour.BuildConfig
import com.renrovo.android.pgatour.core.storage.PgaAppStorage
import com.renrovo.android.pgatour.utils.getConnectionType

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance

import timber.log.Timber

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class AdobeAnalyticsEngine(private val context: Context) : AnalyticsEngine, KodeinAware {

    /**
     * Throws ClassCastException at construction when the given context is not KodeinAware.
     */
    override val kodein: Kodein = (context as KodeinAware).kodein

    /**
     * Resolved from the container on first use, so a missing binding fails at the first sendEvent
     * rather than at construction.
     */
    val deviceInfoProvider: DeviceInfoProvider by instance()
    private val appStorage: AppStorage by instance()

    /**
     * One formatter serves every call, giving milliseconds and a numeric zone offset;
     * SimpleDateFormat holds mutable state, so sendEvent calls need to stay on one thread at a
     * time.
     */
    private val timestampFormatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault())

    /**
     * Logged-out users get an empty string, not an unauthenticated label.
     */
    private fun getUserAuthenticationStatus(): String {
        return if (appStorage.isLoggedIn()) AdobeAnalyticsContextValues.Authenticated.value else ""
    }

    /**
     * Only DEFAULT events qualify, so every other type goes to trackState even with track_action
     * set.
     */
    private fun isTrackActionEvent(event: AnalyticsEvent): Boolean {
        return event.eventType == AnalyticsEventType.DEFAULT &&
                event.dataBundle[AdobeAnalyticsContextKeys.TrackAction.key] == AdobeAnalyticsContextValues.True.value
    }

    /**
     * Overwrites eight environment keys on every event; country and language are the default
     * locale's three-letter ISO codes, which throw MissingResourceException when the locale has
     * none.
     */
    private fun setEnvironmentContextData(bundle: MutableMap<String, String>) {
        bundle[AdobeAnalyticsContextKeys.EnvConnection.key] = getConnectionType(context)
        bundle[AdobeAnalyticsContextKeys.EnvCountry.key] = Locale.getDefault().isO3Country
        bundle[AdobeAnalyticsContextKeys.EnvLanguage.key] = Locale.getDefault().isO3Language
        bundle[AdobeAnalyticsContextKeys.EnvOrientation.key] = if (deviceInfoProvider.isPortrait) AdobeAnalyticsContextValues.Portrait.value else AdobeAnalyticsContextValues.Landscape.value
        bundle[AdobeAnalyticsContextKeys.EnvPlatform.key] = AdobeAnalyticsContextValues.Android.value
        bundle[AdobeAnalyticsContextKeys.EnvProperty.key] = AdobeAnalyticsContextValues.GolfTV.value
        bundle[AdobeAnalyticsContextKeys.EnvTimestamp.key] = timestampFormatter.format(Calendar.getInstance().time)
        // Reads as the version name followed by the version code in parentheses.
        bundle[AdobeAnalyticsContextKeys.EnvVersionNum.key] = "${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})"
    }

    /**
     * Copies eight navigation keys from the feed metadata's analyticsPayload. toString() runs on
     * the nullable lookup, so missing metadata, payload or key writes the literal text "null"
     * instead of leaving the key out.
     */
    private fun setNavigationContextData(metadata: FeedMetadata?, bundle: MutableMap<String, String>) {
        bundle[AdobeAnalyticsContextKeys.NavPreviousPageName.key] =
                metadata?.analyticsPayload?.get(AdobeAnalyticsContextKeys.NavPreviousPageName.key).toString()
        bundle[AdobeAnalyticsContextKeys.NavInternalCampaign.key] =
                metadata?.analyticsPayload?.get(AdobeAnalyticsContextKeys.NavInternalCampaign.key).toString()
        bundle[AdobeAnalyticsContextKeys.NavElementName.key] =
                metadata?.analyticsPayload?.get(AdobeAnalyticsContextKeys.NavElementName.key).toString()
        bundle[AdobeAnalyticsContextKeys.NavItemName.key] =
                metadata?.analyticsPayload?.get(AdobeAnalyticsContextKeys.NavItemName.key).toString()
        bundle[AdobeAnalyticsContextKeys.NavItemPosition.key] =
                metadata?.analyticsPayload?.get(AdobeAnalyticsContextKeys.NavItemPosition.key).toString()
        bundle[AdobeAnalyticsContextKeys.NavCopy.key] =
                metadata?.analyticsPayload?.get(AdobeAnalyticsContextKeys.NavCopy.key).toString()
        bundle[AdobeAnalyticsContextKeys.NavImage.key] =
                metadata?.analyticsPayload?.get(AdobeAnalyticsContextKeys.NavImage.key).toString()
        bundle[AdobeAnalyticsContextKeys.NavInternalSearchTerm.key] =
                metadata?.analyticsPayload?.get(AdobeAnalyticsContextKeys.NavInternalSearchTerm.key).toString()
    }

    /**
     * Same lookup for the three page keys, with the same "null" text when anything is absent.
     */
    private fun setPageContextData(metadata: FeedMetadata?, bundle: MutableMap<String, String>) {
        bundle[AdobeAnalyticsContextKeys.PageName.key] =
                metadata?.analyticsPayload?.get(AdobeAnalyticsContextKeys.PageName.key).toString()
        bundle[AdobeAnalyticsContextKeys.PageSection.key] =
                metadata?.analyticsPayload?.get(AdobeAnalyticsContextKeys.PageSection.key).toString()
        bundle[AdobeAnalyticsContextKeys.PageType.key] =
                metadata?.analyticsPayload?.get(AdobeAnalyticsContextKeys.PageType.key).toString()
    }

    /**
     * Id and packages need appStorage to be a PgaAppStorage with a user, otherwise they fall back
     * to empty strings; subscription packages and status both take productTag, so they always
     * match.
     */
    private fun setUserContextData(bundle: MutableMap<String, String>) {
        bundle[AdobeAnalyticsContextKeys.UserAuthenticationStatus.key] = getUserAuthenticationStatus()
        bundle[AdobeAnalyticsContextKeys.UserId.key] = ((appStorage as? PgaAppStorage)?.user?.userIdentifier ?: "")
        bundle[AdobeAnalyticsContextKeys.UserFavourites.key] = (appStorage.favoriteTeam ?: "")
        bundle[AdobeAnalyticsContextKeys.UserSubscriptionPackages.key] =
                ((appStorage as? PgaAppStorage)?.user?.productTag ?: "")
        bundle[AdobeAnalyticsContextKeys.UserSubscriptionStatus.key] =
                ((appStorage as? PgaAppStorage)?.user?.productTag ?: "")
    }

    /**
     * Order matters: environment data goes in first, and in the else branch the event's bundle is
     * merged last, so its entries overwrite any generated key of the same name.
     */
    override fun sendEvent(event: AnalyticsEvent) {
        var eventType = event.eventType.name
        // Null when the event has no feed; the page and navigation helpers then write "null" for
        // each key.
        val metadata = event.feed?.metadata

        val data = mutableMapOf<String, String>()

        setEnvironmentContextData(data)

        // FEED_LOADED gets page data, LINK_ACTION page plus navigation, LOGIN and LOGOUT user
        // data, PLAY_VIDEO and FEED_ERROR environment only.
        when (event.eventType) {
            AnalyticsEventType.FEED_LOADED -> {
                setPageContextData(metadata, data)
            }
            AnalyticsEventType.LINK_ACTION -> {
                setPageContextData(metadata, data)
                setNavigationContextData(metadata, data)
            }
            AnalyticsEventType.LOGIN, AnalyticsEventType.LOGOUT -> {
                setUserContextData(data)
            }
            AnalyticsEventType.PLAY_VIDEO -> {
                // no extra context data
            }
            AnalyticsEventType.FEED_ERROR -> {
                // no extra context data
            }
            else -> {
                // A copy, so removing flag keys leaves event.dataBundle untouched for
                // isTrackActionEvent below.
                val eventData = event.dataBundle.toMutableMap()
                // custom_event takes precedence over page_name. Null or blank values
                // are skipped.
                if (!eventData[AdobeAnalyticsContextKeys.CustomEvent.key].isNullOrBlank()) {
                    // With custom_event "share_tap" and page_name "home" the name is share_tap;
                    // with both blank it stays the enum name, such as DEFAULT.
                    eventType = eventData[AdobeAnalyticsContextKeys.CustomEvent.key].toString()
                } else if (!eventData[AdobeAnalyticsContextKeys.PageName.key].isNullOrBlank()) {
                    eventType = eventData[AdobeAnalyticsContextKeys.PageName.key].toString()
                }
                // Compared with the literal "true", so "TRUE" or "1" adds nothing and is sent as
                // ordinary data.
                if (eventData[AdobeAnalyticsContextKeys.UserContext.key] == "true") {
                    eventData.remove(AdobeAnalyticsContextKeys.UserContext.key)
                    setUserContextData(data)
                }
                if (eventData[AdobeAnalyticsContextKeys.PageContext.key] == "true") {
                    eventData.remove(AdobeAnalyticsContextKeys.PageContext.key)
                    setPageContextData(metadata, data)
                }
                if (eventData[AdobeAnalyticsContextKeys.NavContext.key] == "true") {
                    eventData.remove(AdobeAnalyticsContextKeys.NavContext.key)
                    setNavigationContextData(metadata, data)
                }
                // custom_event, page_name and track_action are not removed, so they also go out as
                // context data; a bundle page_name replaces one taken from metadata.
                eventData.forEach {
                    data[it.key] = it.value
                }
            }
        }

        val logMessage = "AdobeAnalyticsEngine > \n\t eventType= $eventType\n\t analyticsType= " +
                "${event.analyticsType}\n\t dataBundle= $data"

        Timber.d(logMessage)

        // Both calls get the same name and the fully built map.
        if (isTrackActionEvent(event)) {
            MobileCore.trackAction(eventType, data)
        } else {
            MobileCore.trackState(eventType, data)
        }
    }
}
