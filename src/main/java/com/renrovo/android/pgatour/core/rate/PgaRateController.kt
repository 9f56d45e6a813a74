/*
 * Decides whether to show an app-rating prompt and runs its dialog flow. The rules come from a
 * config parsed out of the app config's custom-parameter JSON. They are checked against counters,
 * dates and flags kept in PgaAppStorage. The first dialog branches to a Play Store dialog or to a
 * feedback dialog, and the feedback dialog then shows a thank-you dialog. Each step writes
 * responses and dates back to storage, sends an analytics event, and feedback is posted as JSON to
 * a configured endpoint. Call init first, because it sets the translator and activity that every
 * later dialog and the feedback post rely on. trackVideoWatched raises the video count that the
 * triggers read.
 */
package com.renrovo.android.pgatour.core.rate

import android.support.v4.app.FragmentActivity
import android.view.View
import com.renrovo.android.foundation.strings.Translator
import com.renrovo.android.ottframework.core.analytics.AnalyticsEvent
import com.renrovo.android.ottframework.core.analytics.AnalyticsProcessor
import com.renrovo.android.ottframework.core.dto.AppConfig
import com.renrovo.android.ottframework.core.interactors.DeviceInfoProvider
import com.renrovo.android.pgatour.BuildConfig
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.core.analytics.AdobeAnalyticsContextKeys
import com.renrovo.android.pgatour.core.analytics.AdobeAnalyticsContextValues
import com.renrovo.android.pgatour.core.dto.AppRateDetails
import com.renrovo.android.pgatour.core.dto.ConfigRateResponse
import com.renrovo.android.pgatour.core.storage.PgaAppStorage
import com.renrovo.android.pgatour.interfaces.GetPopUpAcceptListener
import com.renrovo.android.pgatour.utils.EMPTY
import com.renrovo.android.pgatour.utils.RateMeDialog
import com.renrovo.android.pgatour.utils.getConnectionType
import com.renrovo.android.pgatour.utils.launchRateMeInGooglePlayStore
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.google.gson.Gson
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.json.JSONObject
import org.kodein.di.generic.instance
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Dependencies are resolved lazily from the supplied Kodein container on first use of each
 * delegated property.
 */
class PgaRateController(override val kodein: Kodein) : KodeinAware {

    private lateinit var translator: Translator
    private lateinit var activity: FragmentActivity
    private var callback: GetPopUpAcceptListener? = null
    /**
     * Public and mutable. Because init only parses the config while this is null, a value set here
     * before init is used as-is. While it stays null, every rule getter falls back to false or "no
     * limit".
     */
    var config: ConfigRateResponse? = null

    private val gson: Gson by instance()
    private val pgaAppStorage: PgaAppStorage by instance()
    private val appConfig: AppConfig by instance()
    private val analyticsProcessor: AnalyticsProcessor by instance()
    private val deviceInfoProvider: DeviceInfoProvider by instance()

    /**
     * Produces timestamps with milliseconds and a numeric zone offset, such as
     * 2020-01-01T10:00:00.000+0100. The default locale decides the digits.
     */
    private val timestampFormatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault())
    /**
     * Holds the feedback text read from the input dialog. sendReview reads it, so it must be
     * assigned before that call.
     */
    private var message: String = ""

    /**
     * CONDITION TO SHOW RATE POP-UP
     * if enabled
     *   -> if logged in required?
     *      -> check if use log in
     *   -> if trigger video views or last session with outcrash
     *      -> if not has rated the current version
     *         -> if is after update app time
     *            -> if is last pop-up rate
     *               -> if positive response(
     *                     -> if next date is after valid
     *                   else
     *                     -> if next date false is after valid)
     *               -> if country in valid country
     *                 -> if trigger session or video views (is mandatory for trigger one)
     * */
    private fun canShow(): Boolean {
        // When the config is missing or disabled, this whole chain falls through to the final
        // false.
        if (getEnabled()) {
            if (getLoggedInRequired() && !isUserLoggedIn())
                return false

            // lastSessionWithOutCrash returns the stored lastSessionCrash flag as it stands.
            // Either it or the video-view trigger is enough to get past this gate.
            if (triggerVideoViews() || lastSessionWithOutCrash()) {
                if (!hasRateCurrentVersion()) {
                    if (isAfterUpdateTime()) {
                        // Only applies once a prompt has been recorded by storeLastPopUpShowing.
                        // Until then there is no cooldown to respect.
                        if (isLastPopUpRate()) {
                            if (isLastResponsePopUpPositive()) {
                                if (!checkIfValidTimeDistance(config?.days_until_next_positive))
                                    return false
                            } else {
                                if (!checkIfValidTimeDistance(config?.days_until_next_negative))
                                    return false
                            }
                        }

                        if (isInAvailableCountry()) {
                            // triggerVideoViews is checked a second time here, so meeting the
                            // video threshold alone satisfies this last gate.
                            return (triggerSessions() || triggerVideoViews())
                        }

                    }
                }
            }
        }
        return false
    }


    private fun getEnabled() : Boolean = config?.enabled ?: false

    private fun getLoggedInRequired() = config?.logged_in_required ?: false

    private fun isUserLoggedIn() = pgaAppStorage.isLoggedIn()

    /**
     * Counts as already rated when the stored current version equals the last rated one, or when
     * version spacing says the current version is not yet eligible.
     */
    private fun hasRateCurrentVersion() = pgaAppStorage.currentVersion == pgaAppStorage.lastVersionRated || !currentVersionIsRateable()

    private fun isAfterUpdateTime(): Boolean {
        val updateLasAppDate = pgaAppStorage.lastUpdated
        // Integer (Long) division truncates. For example, 90 minutes is 5,400,000 ms, which
        // becomes 5,400 s and then 1 hour.
        val difference = (Date().time - updateLasAppDate.time) / MILLIS_PER_SECOND
        val elapsedHoursFromLastUpdate = difference / SECONDS_PER_MINUTE / 60

        val config_hours_from_update = config?.hours_from_update

        // A missing hours_from_update means there is no waiting period after an update.
        return (config_hours_from_update == null || elapsedHoursFromLastUpdate >= config_hours_from_update)
    }

    private fun isLastPopUpRate() = pgaAppStorage.lastPopUpResponse

    private fun isLastResponsePopUpPositive() = pgaAppStorage.theResponseForLastPopUp

    /**
     * Cooldown check based on the date saved when the last prompt was shown. A null daysUntilNext
     * passes.
     */
    private fun checkIfValidTimeDistance(daysUntilNext: Int?): Boolean {
        val lastPopUpDate = pgaAppStorage.theDateResponseForLastPopUp
        val difference = (Date().time - lastPopUpDate.time) / MILLIS_PER_SECOND
        // Truncated to whole days. For example, 47 elapsed hours count as 1 day, so a limit of 2
        // still fails.
        val elapsedDaysFromLastPopUp = difference / SECONDS_PER_MINUTE / 60 / HOURS_PER_DAY

        return (daysUntilNext == null || elapsedDaysFromLastPopUp >= daysUntilNext)
    }

    private fun isInAvailableCountry(): Boolean {
        val userCountry = pgaAppStorage.user.countryCode
        // countries is a comma-separated list. Entries are trimmed before comparison, but the
        // user's code is not, and the match is case-sensitive.
        val validCountries = config?.countries?.split(",")

        validCountries?.let {
            if (validCountries.isNotEmpty()) {
                // With no country on the user, the answer depends on logged_in_required: true
                // gives false, false gives true, and null gives false.
                if (userCountry.isBlank()) {
                    config?.logged_in_required?.let {
                        return !it
                    }
                    return false

                } else if ((validCountries.firstOrNull { country -> country.trim() == userCountry }) != null) {
                    return true
                }
                return false
            }
        }

        // A null countries value also ends here, so a missing list blocks the prompt.
        return false
    }

    private fun currentVersionIsRateable(): Boolean {
        val currentVersion = pgaAppStorage.currentVersion
        val lastRateVersion = pgaAppStorage.lastVersionRated

        // With no real rated version on record, any current version may be prompted.
        if (lastRateVersion.isBlank() || lastRateVersion == "0.0.0") {
            return true
        } else {

            val config_major_versions = config?.major_versions
            val config_minor_versions = config?.minor_versions
            val config_patch_versions = config?.patch_versions

            var evalVersion: String = ""

            // currentVersionSplit holds the parts of the last rated version, and
            // lastVersionRatedSplit holds the parts of the current version.
            val currentVersionSplit = if (lastRateVersion.isNotBlank()) lastRateVersion.split(".") else listOf()
            val lastVersionRatedSplit = if (currentVersion.isNotBlank()) currentVersion.split(".") else listOf()

            // Each non-null offset from the config is added to the matching part of the last rated
            // version. For example, last rated 3.2.1 with offsets 0, 1, 0 gives "3.3.1". A null
            // offset leaves that part out, so the result no longer matches three equal parts.
            // toInt throws on any non-numeric part.
            if (!currentVersionSplit.isNullOrEmpty() && currentVersionSplit.size == 3) {
                config_major_versions?.let { evalVersion = evalVersion + (currentVersionSplit[0].toInt() + it) }
                config_minor_versions?.let { evalVersion = evalVersion.plus(".").plus(currentVersionSplit[1].toInt() + it) }
                config_patch_versions?.let { evalVersion = evalVersion.plus(".").plus(currentVersionSplit[2].toInt() + it) }

                // Needs an exact match. In the example above, only a current version of 3.3.1 is
                // rateable, while 3.4.0 is not.
                return isValidVersion(lastVersionRatedSplit, evalVersion)
            } else {
                return false
            }
        }
    }

    private fun lastSessionWithOutCrash(): Boolean {
        return pgaAppStorage.lastSessionCrash
    }


    /**
     * True only when the built version string has three parts and each one equals the matching
     * current-version part as text.
     */
    private fun isValidVersion(currentVersionSplit: List<String>, lastVersionRated: String): Boolean {

        val lastVersionRatedSplit = if (lastVersionRated.isNotBlank()) lastVersionRated.split(".") else listOf()

        if (!lastVersionRatedSplit.isNullOrEmpty() && lastVersionRatedSplit.size == 3) {
            if (currentVersionSplit[0] == lastVersionRatedSplit[0] && currentVersionSplit[1] == lastVersionRatedSplit[1] && currentVersionSplit[2] == lastVersionRatedSplit[2]) {
                return true
            }
        }

        return false
    }

    private fun triggerSessions(): Boolean {
        val appSession = pgaAppStorage.appSessions
        val config_app_sessions = config?.app_sessions

        // The return inside let exits the method directly. A null app_sessions threshold gives
        // false.
        return config_app_sessions?.let { app_sessions ->
            return appSession >= app_sessions
        } ?: false
    }

    private fun triggerVideoViews(): Boolean {
        val videosView = pgaAppStorage.videosView
        val config_video_views = config?.video_views

        // Same pattern as triggerSessions. Without a video_views threshold, video views never
        // trigger the prompt.
        return config_video_views?.let { video_views ->
            return videosView >= video_views
        } ?: false
    }

    /**
     * The callback is replaced only when a non-null one is passed. If canShow fails, the flag that
     * allows asking is stored as true instead of showing anything.
     */
    fun init(activity: FragmentActivity, translator: Translator, callback: GetPopUpAcceptListener? = null) {
        callback?.let {
            this.callback = it
        }
        this.translator = translator
        this.activity = activity
        // The config is parsed only once. After a failed parse it stays null, and the next init
        // tries again.
        if (config == null) {
            setupConfig()
        }

        if (canShow()) {
            showRateMeDialog(activity)
        } else {
            pgaAppStorage.storeCanAskPopUpShowUp(true)
        }

    }

    /**
     * Skips every canShow rule. init must have run first, because the dialogs use the translator
     * it sets.
     */
    fun show(activity: FragmentActivity, callback: GetPopUpAcceptListener? = null) {

        callback?.let {
            this.callback = it
        }

        showRateMeDialog(activity)
    }

    /**
     * Counts a view only when the whole seconds watched reach the configured length. For example,
     * 29,999 ms against live_length 30 gives 29 s and is not counted. Any streamType other than
     * exactly "live" is judged by vod_length. With no length configured, nothing is counted.
     */
    fun trackVideoWatched(videoViewDuration: Long, streamType: String) {
        if (streamType == "live") {
            config?.live_length?.let {
                if (videoViewDuration / MILLIS_PER_SECOND >= it) {
                    pgaAppStorage.storeVideosView(pgaAppStorage.videosView + 1L)
                }
            }
        } else {
            config?.vod_length?.let {
                if (videoViewDuration / MILLIS_PER_SECOND >= it) {
                    pgaAppStorage.storeVideosView(pgaAppStorage.videosView + 1L)
                }
            }
        }
    }

    private fun storeTheLastPopUpResponse(response: Boolean) {
        pgaAppStorage.storeTheResponseForLastPopUp(response)
    }

    /**
     * Sets the flag that isLastPopUpRate reads and the date that checkIfValidTimeDistance measures
     * from. Together they start the cooldown.
     */
    private fun storeLastPopUpShowing() {
        pgaAppStorage.storeLastPopUpResponse(true)
        pgaAppStorage.storeTheDateResponseForLastPopUp(Date())
    }

    /**
     * After this, hasRateCurrentVersion is true for the current version until the stored current
     * version changes.
     */
    private fun storeLastRatedVersion() {
        pgaAppStorage.storeLastVersionRated(pgaAppStorage.currentVersion)
    }

    private fun sendReview() {

        // Nothing is sent when no endpoint is configured.
        config?.url_message_endpoint?.let {

            val contextData = JSONObject()


            contextData.put("message", message)
            contextData.put("email", pgaAppStorage.user.emailAddress ?: String.EMPTY)


            contextData.put(AdobeAnalyticsContextKeys.EnvConnection.key, getConnectionType(activity))
            contextData.put(AdobeAnalyticsContextKeys.EnvCountry.key, Locale.getDefault().isO3Country)
            contextData.put(AdobeAnalyticsContextKeys.EnvLanguage.key, Locale.getDefault().isO3Language)
            contextData.put(AdobeAnalyticsContextKeys.EnvOrientation.key, if (deviceInfoProvider.isPortrait) AdobeAnalyticsContextValues.Portrait.value else AdobeAnalyticsContextValues.Landscape.value)
            contextData.put(AdobeAnalyticsContextKeys.EnvPlatform.key, AdobeAnalyticsContextValues.Android.value)
            contextData.put(AdobeAnalyticsContextKeys.EnvProperty.key, AdobeAnalyticsContextValues.GolfTV.value)


            val current_date = Calendar.getInstance()

            contextData.put(AdobeAnalyticsContextKeys.EnvTimestamp.key, timestampFormatter.format(current_date.time))
            contextData.put(AdobeAnalyticsContextKeys.EnvVersionNum.key, "${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})")
            contextData.put(AdobeAnalyticsContextKeys.UserAuthenticationStatus.key, if (pgaAppStorage.isLoggedIn()) "authenticated" else "unknown")
            contextData.put(AdobeAnalyticsContextKeys.UserId.key, pgaAppStorage.user.userIdentifier)
            contextData.put(AdobeAnalyticsContextKeys.UserFavourites.key, pgaAppStorage.favoriteTeam ?: "")
            contextData.put(AdobeAnalyticsContextKeys.UserSubscriptionPackages.key, pgaAppStorage.user.productTag)
            contextData.put(AdobeAnalyticsContextKeys.UserSubscriptionStatus.key, pgaAppStorage.user.productTag)

            val body = contextData.toString()

            // Fire-and-forget POST. The result is only printed, so a failed send is neither
            // retried nor reported.
            Fuel.post(it).jsonBody(body).response { _, _, result -> println(result) }
        }
    }

    private fun showRateMeDialog(activity: FragmentActivity) {

        // The metric and the shown date are recorded as soon as step 1 is shown, before the user
        // answers.
        sendMetrics(1)

        storeLastPopUpShowing()

        val dialog = RateMeDialog.getDialog(title = translator.apply(R.string.rating_popup_step1_title),
                abortButtonTitle = translator.apply(R.string.rating_popup_step1_abort),
                submitButtonTitle = translator.apply(R.string.rating_popup_step1_submit), message = "",
                numberOfButtons = 2)

        dialog.showVerticalStyle(true)
        // The first listener records a negative response and moves on to the feedback dialog. The
        // second records a positive response and moves on to the Play Store dialog. Both set the
        // flag that allows asking again.
        dialog.setupListeners(View.OnClickListener {
            dialog.dismiss()
            pgaAppStorage.storeCanAskPopUpShowUp(true)
            storeTheLastPopUpResponse(false)
            showDialogWithInputText(activity)
        }, View.OnClickListener {
            dialog.dismiss()
            pgaAppStorage.storeCanAskPopUpShowUp(true)
            storeTheLastPopUpResponse(true)
            showDialogForLaunchInGooglePlay(activity)
        })


        // Back or outside taps cannot dismiss this dialog, so the user has to pick one of the two
        // listeners' buttons.
        dialog.isCancelable = false

        dialog.show(activity.supportFragmentManager, activity.localClassName)
    }

    private fun showDialogForLaunchInGooglePlay(activity: FragmentActivity) {
        val dialog = RateMeDialog.getDialog(title = translator.apply(R.string.rating_popup_step2_android_title),
                abortButtonTitle = translator.apply(R.string.rating_popup_step2_abort),
                submitButtonTitle = translator.apply(R.string.rating_popup_step2_submit), message = translator.apply(R.string.rating_popup_step2_subtitle),
                numberOfButtons = 2)


        // Declining here does not store the rated version, so the prompt may come back once
        // days_until_next_positive have passed.
        dialog.setupListeners(View.OnClickListener {
            // no
            sendMetrics(2, false)
            dialog.dismiss()
        }, View.OnClickListener {
            // yes
            callback?.onClick()
            sendMetrics(2, true)
            // Stored before the store launch, so this version counts as rated whatever happens in
            // the store.
            storeLastRatedVersion()
            launchRateMeInGooglePlayStore(activity)
            dialog.dismiss()
        })

        dialog.show(activity.supportFragmentManager, activity.localClassName)
    }

    private fun showDialogWithInputText(activity: FragmentActivity) {

        val dialog = RateMeDialog.getDialog(title = translator.apply(R.string.rating_popup_step3_title),
                abortButtonTitle = translator.apply(R.string.rating_popup_step3_abort),
                submitButtonTitle = translator.apply(R.string.rating_popup_step3_submit), message = "",
                numberOfButtons = 2)


        dialog.showInputText(true, translator.apply(R.string.placeholder_rate_me_dialog))

        // Neither path of the feedback dialog stores a rated version, so later prompts are limited
        // only by days_until_next_negative and the other rules.
        dialog.setupListeners(View.OnClickListener {
            // no
            sendMetrics(3, false)
            dialog.dismiss()

        }, View.OnClickListener {
            // yes
            callback?.onClick()

            // Must come before sendReview, which posts the message field.
            message = dialog.getMessage()

            sendMetrics(3, true)

            sendReview()

            showThanksDialog(activity)

            dialog.dismiss()
        })

        dialog.show(activity.supportFragmentManager, activity.localClassName)


    }

    private fun showThanksDialog(activity: FragmentActivity) {
        val message = translator.apply(R.string.rating_popup_step4_thank_you)
        val dialog = RateMeDialog.getDialog(title = "",
                submitButtonTitle = translator.apply(R.string.rating_popup_step4_submit), message = message,
                numberOfButtons = 1)

        dialog.setupListeners(acceptListener = View.OnClickListener {
            dialog.dismiss()
        })

        dialog.show(activity.supportFragmentManager, activity.localClassName)
    }


    /**
     * Step 1 marks the prompt view. Steps 2 and 3 are the store and feedback dialogs, and both
     * report step 1 as the previous page. The submit-only keys are added only when submit is true.
     * Any other step number sends an event whose map is empty.
     */
    private fun sendMetrics(step: Int, submit: Boolean = false) {
        val contextData: MutableMap<String, String> = mutableMapOf()

        when (step) {
            1 -> {
                contextData.put(AdobeAnalyticsContextKeys.UserContext.key, AdobeAnalyticsContextValues.True.value)
                // The CurrencyCode key is given the user's country code.
                contextData.put(AdobeAnalyticsContextKeys.CurrencyCode.key, pgaAppStorage.user.countryCode)

                setAccountPageContextData(contextData, "Rating Prompt Step 1")
            }
            2 -> {
                setAccountPageContextData(contextData, "Rating Prompt Step 2 \u2013 Rating Prompt")

                contextData.put(AdobeAnalyticsContextKeys.NavPreviousPageName.key, "Rating Prompt Step 1")
                contextData.put(AdobeAnalyticsContextKeys.NavItemName.key, "Yes")

                if (submit) {
                    contextData.put(AdobeAnalyticsContextKeys.CustomEvent.key, "app_rating_submit")
                }
            }
            3 -> {
                setAccountPageContextData(contextData, "Rating Prompt Step 2 \u2013 Feedback Prompt")

                contextData.put(AdobeAnalyticsContextKeys.NavPreviousPageName.key, "Rating Prompt Step 1")
                contextData.put(AdobeAnalyticsContextKeys.NavItemName.key, "Not Really")

                if (submit) {
                    contextData.put(AdobeAnalyticsContextKeys.TrackAction.key, "true")
                    contextData.put(AdobeAnalyticsContextKeys.CustomEvent.key, "app_feedback_submit")
                }
            }

        }

        val event = AnalyticsEvent(dataBundle = contextData)
        analyticsProcessor.track(event)
    }

    private fun setAccountPageContextData(contextData: MutableMap<String, String>, page_name: String) {
        contextData.put(AdobeAnalyticsContextKeys.PageName.key, page_name)
        contextData.put(AdobeAnalyticsContextKeys.PageSection.key, "prompt")
        contextData.put(AdobeAnalyticsContextKeys.PageType.key, "rating_prompt")
    }

    /**
     * Reads the rate settings from the app config JSON and copies the top-level enabled value into
     * the nested details. config is assigned only when those nested details exist. Any Throwable,
     * parse errors included, is caught and printed, which leaves config null and canShow false.
     */
    private fun setupConfig() {
        try {
            val appRateDetail = gson.fromJson(appConfig.customParameters.json, AppRateDetails::class.java)

            appRateDetail.app_in_details?.enabled = appRateDetail.enabled
            appRateDetail.app_in_details?.let { config = it }

        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    companion object {
        private const val EMAIL_KEY = "email"
        private const val MESSAGE_KEY = "message"

        /**
         * Unit factors used to turn millisecond differences into seconds, hours and days in the
         * time checks.
         */
        private const val MILLIS_PER_SECOND = 1000
        private const val HOURS_PER_DAY = 24
        private const val SECONDS_PER_MINUTE = 60

    }
}
