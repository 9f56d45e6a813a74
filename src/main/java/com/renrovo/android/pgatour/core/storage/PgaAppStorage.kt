/*
 * Persists app-level preferences on top of the framework's AppStorage: rating-prompt bookkeeping,
 * the last page and video viewed, and a timed-message timestamp, plus in-memory user tags. Each
 * property pairs a store method with a getter over the same preference key. Dates go through one
 * shared formatter as minute-precision strings, and counts are written as Long but read back as
 * Int. clearAllRateData resets every rating key to its default, clearPageVideoData clears the page
 * and video keys, and clear also replaces the in-memory user.
 */
package com.renrovo.android.pgatour.core.storage

import android.content.Context
import app.logging.ErrorLogger
import com.renrovo.android.ottframework.core.settings.AppStorage
import com.renrovo.android.ottframework.core.settings.SecuredStorage
import com.renrovo.android.pgatour.core.dto.LastPage
import com.renrovo.android.pgatour.core.dto.PgaUser
import com.renrovo.android.pgatour.core.dto.UserAccount
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PgaAppStorage(val context: Context, securedStorage: SecuredStorage) : AppStorage(context, securedStorage) {

    /**
     * Held only in memory: fillUserTags and addSubscriptions fill it, clear swaps in a fresh
     * PgaUser, and nothing here writes it to preferences.
     */
    var user: PgaUser = PgaUser()

    companion object {
        // The key text is what is stored on the device; changing its spelling would leave values
        // already saved unreadable.
        private const val LAST_SESSION_CRASH = "LAST_SESION_CRASH"
        private const val COUNT_LAST_SESSION_CRASH = "COUNT_LAST_SESSION_CRASH"
        private const val LAST_UPDATED_TIME = "LAST_UPDATED_TIME"
        private const val LAST_POP_UP_RESPONSE = "LAST_POP_UP_RESPONSE"
        private const val RESPONSE_ON_LAST_POP_UP = "RESPONSE_ON_LAST_POP_UP"
        private const val RESPONSE_DATE_ON_LAST_POP_UP = "RESPONSE_DATE_ON_LAST_POP_UP"
        private const val APP_SESSIONS = "APP_SESSIONS"
        private const val VIDEOS_VIEW = "VIDEOS_VIEW"
        private const val LAST_VERSION_RATED = "LAST_VERSION_RATED"
        private const val CURRENT_VERSION = "CURRENT_VERSION"
        private const val CAN_SHOW_POP_UP = "CAN_SHOW_POP_UP"
        private const val USERS_OFFERS_SHOWN = "offerAlreadyShown"
        private const val KEY_TIMEDMESSAGE_LASTSHOWN = "TIMEDMESSAGE_LASTSHOWN"

        private const val PAGE_NAME = "PAGE_NAME"
        private const val VIDEO_ID = "VIDEO_ID"
        private const val VIDEO_NAME = "VIDEO_NAME"
    }

    /**
     * Formatting drops seconds, so a date stored at 14:05:37 reads back as 14:05:00.
     */
    private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

    fun storeLastSessionCrash(lastCrash: Boolean) {
        putPreference(LAST_SESSION_CRASH, lastCrash)
    }

    fun storeTheResponseForLastPopUp(response: Boolean) {
        putPreference(RESPONSE_ON_LAST_POP_UP, response)
    }

    fun storeLastPopUpResponse(response: Boolean) {
        putPreference(LAST_POP_UP_RESPONSE, response)
    }

    /**
     * The count is stored as a Long, and countLastSessions narrows it with toInt when reading.
     */
    fun storeCountLastSessions(lastCrash: Long) {
        putPreference(COUNT_LAST_SESSION_CRASH, lastCrash)
    }

    fun storeLastUpdated(lastUpdated: Date) {
        try {
            val stringDate = simpleDateFormat.format(lastUpdated)
            putPreference(LAST_UPDATED_TIME, stringDate)
        } catch (e: Throwable) {
            ErrorLogger.error("Unable to parse the date")
        }
    }

    val lastSessionCrash: Boolean
        get() = getPreferenceBoolean(LAST_SESSION_CRASH, false)

    val theResponseForLastPopUp: Boolean
        get() = getPreferenceBoolean(RESPONSE_ON_LAST_POP_UP, false)

    val lastPopUpResponse: Boolean
        get() = getPreferenceBoolean(LAST_POP_UP_RESPONSE, false)

    /**
     * Reads 0 until storeCountLastSessions has written a value.
     */
    val countLastSessions: Int
        get() = getPreferenceLong(COUNT_LAST_SESSION_CRASH, 0).toInt()

    val lastUpdated: Date
        get() {
            // Any parse failure is logged and yields the current time instead of throwing,
            // including a missing value or the empty string written by clearAllRateData.
            try {
                return simpleDateFormat.parse(getPreferenceString(LAST_UPDATED_TIME))
            } catch (e: Throwable) {
                ErrorLogger.error("Unable to parse the date")
            }
            return Date()
        }

    fun storeTheDateResponseForLastPopUp(responseDate: Date) {
        try {
            val stringDate = simpleDateFormat.format(responseDate)
            putPreference(RESPONSE_DATE_ON_LAST_POP_UP, stringDate)
        } catch (e: Throwable) {
            ErrorLogger.error("Unable to parse the date")
        }
    }

    fun storeAppSessions(sessions: Long) {
        putPreference(APP_SESSIONS, sessions)
    }

    val appSessions: Int
        get() = getPreferenceLong(APP_SESSIONS, 0).toInt()

    val theDateResponseForLastPopUp: Date
        get() {
            // Same fallback as lastUpdated: an unset or cleared date reads as the current time.
            try {
                return simpleDateFormat.parse(getPreferenceString(RESPONSE_DATE_ON_LAST_POP_UP))
            } catch (e: Throwable) {
                ErrorLogger.error("Unable to parse the date")
            }
            return Date()
        }

    fun storeVideosView(videosView: Long) {
        putPreference(VIDEOS_VIEW, videosView)
    }

    val videosView: Int
        get() = getPreferenceLong(VIDEOS_VIEW, 0).toInt()

    fun storeLastVersionRated(lastRatedVersion: String) {
        putPreference(LAST_VERSION_RATED, lastRatedVersion)
    }

    val lastVersionRated: String
        get() = getPreferenceString(LAST_VERSION_RATED, "")

    fun storeCurrentVersion(currentVersion: String) {
        putPreference(CURRENT_VERSION, currentVersion)
    }

    /**
     * The default here and the value clearAllRateData writes are the same literal, and both must
     * change together for a reset to match a fresh install.
     */
    val currentVersion: String
        get() = getPreferenceString(CURRENT_VERSION, "3.6.0")

    fun storeCanAskPopUpShowUp(canShow: Boolean) {
        putPreference(CAN_SHOW_POP_UP, canShow)
    }

    /**
     * Defaults to true, so the prompt is allowed until something stores false.
     */
    val canAskPopUpShowUp: Boolean
        get() = getPreferenceBoolean(CAN_SHOW_POP_UP, true)

    fun storeOffers(offerAlreadyShown: String) {
        putPreference(USERS_OFFERS_SHOWN, offerAlreadyShown)
    }

    val offers: String
        get() = getPreferenceString(USERS_OFFERS_SHOWN, "")

    fun storePageName(pageName: String = "") {
        // Blank names are ignored and leave the previous page in place; only clearPageName
        // overwrites it.
        if (pageName.isNotBlank())
            putPreference(PAGE_NAME, pageName)
    }

    fun storeVideoNameId(videoId: String = "", videoName: String = "") {
        // Each part is written independently, so passing only a video name keeps whatever video id
        // was stored before.
        if (videoId.isNotBlank())
            putPreference(VIDEO_ID, videoId)
        if (videoName.isNotBlank())
            putPreference(VIDEO_NAME, videoName)
    }

    /**
     * Built fresh on each read from the three keys, so it always reflects the latest stores and
     * clears.
     */
    val lastPage: LastPage
        get() = LastPage(
                pageName = getPreferenceString(PAGE_NAME),
                videoId = getPreferenceString(VIDEO_ID),
                videoName = getPreferenceString(VIDEO_NAME)
        )

    fun clearPageName() {
        putPreference(PAGE_NAME, null)
    }

    fun clearVideoNameId() {
        putPreference(VIDEO_ID, null)
        putPreference(VIDEO_NAME, null)
    }

    /**
     * The two dates are reset by writing empty strings directly, which their getters then read
     * back as the current time.
     */
    fun clearAllRateData() {
        storeLastSessionCrash(false)
        storeLastVersionRated("")
        putPreference(LAST_UPDATED_TIME, "")
        storeLastPopUpResponse(false)
        storeTheResponseForLastPopUp(false)
        putPreference(RESPONSE_DATE_ON_LAST_POP_UP, "")
        storeAppSessions(0)
        storeVideosView(0)
        storeCountLastSessions(0)
        storeCurrentVersion("3.6.0")
        storeCanAskPopUpShowUp(true)
    }

    fun clearPageVideoData() {
        clearPageName()
        clearVideoNameId()
    }

    /**
     * Stored as a Long and reads 0 until it is first set.
     */
    var timedMessageTimestamp: Long
        get() = getPreferenceLong(KEY_TIMEDMESSAGE_LASTSHOWN, 0)
        set(value) {
            putPreference(KEY_TIMEDMESSAGE_LASTSHOWN, value)
        }

    /**
     * Does nothing when logged out or when subscriptions is null or empty. Otherwise it takes both
     * tags from the first subscription only, and a null subscription or tag becomes the text
     * "null" through toString.
     */
    fun fillUserTags(account: UserAccount) {
        if (isLoggedIn()) {
            account.subscriptions?.let {
                if (it.isNotEmpty()) {
                    user.productTag = it.first()?.productTag.toString()
                    user.ratePlanTag = it.first()?.ratePlanTag.toString()
                }
            }
        }
    }

    /**
     * Unlike fillUserTags, this ignores login state. Each non-empty product tag is added once, so
     * calling it again with the same account adds nothing new.
     */
    fun addSubscriptions(account: UserAccount) {
        account.subscriptions?.forEach {
            val tag = it?.productTag
            if (!(tag.isNullOrEmpty() || user.subscriptions.contains(tag))) {
                user.subscriptions.add(tag)
            }
        }
    }

    override fun clear() {
        super.clear()
        // Besides the base class's clear, this replaces the in-memory user, so tags filled earlier
        // are dropped.
        user = PgaUser()
    }
}
