/*
 * Persists user credentials, tokens and app settings, splitting them between a private
 * SharedPreferences file and the injected SecuredStorage. Login, username, password and the
 * access, refresh and Firebase tokens live in SecuredStorage, while token type, expiry and user
 * settings stay in the plain file. On construction, any of those six sensitive keys still present
 * in the plain file are moved across. Every plain write goes through putPreference, which picks
 * the editor call from the value's runtime type and removes the key on null. Plain reads go
 * through typed helpers that fall back to defaults.
 */
package com.renrovo.android.ottframework.core.settings

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

import com.renrovo.android.ottframework.core.api.reponses.ResponseToken
import com.renrovo.android.ottframework.core.settings.entity.SettingsBundle

import timber.log.Timber

/**
 * This class is responsible of read and store the user data and preferences persistently,
 * also handles the login/logout state.
 * For that is using a both SharedPreferences and SecureStorage internally, depending on the kind of data it stores or retrieve.
 *
 * It provide method for store or retrieve specific user's data, like:
 * - User and password
 * - Token
 * - Prefernces as Wifi only
 *
 *
 * @constructor Creates the AppStorage with the given SecureStorage and a Context to instantiate a SharedPreferences with private MODE and a specific title
 *
 * @param context from the current activity fragment or global
 * @param securedStorage where crypt and store the single preferences for this AppStorage
 */
open class AppStorage(
        context: Context,
        private val securedStorage: SecuredStorage) {

    companion object {
        private const val USERNAME = "USERNAME"
        private const val LOGIN = "LOGIN"
        private const val AUTO_LOGIN = "AUTO_LOGIN"
        private const val PASSWORD = "PASSWORD"
        private const val TOKEN = "TOKEN"
        private const val REFRESH_TOKEN = "REFRESH_TOKEN"
        private const val FIREBASE_TOKEN = "FIREBASE_TOKEN"

        private const val NOTIFICATIONS = "NOTIFICATIONS"
        private const val RESULTS = "RESULTS"
        private const val ONLY_WIFI_DOWNLOADS = "ONLY_WIFI_DOWNLOADS"
        private const val USE_SD = "USE_SD"
        private const val FIRST_START = "FIRST_START"
        private const val LANGUAGE = "LANGUAGE"
        private const val KEY_ENVIRONMENT = "KEY_ENVIRONMENT"
        private const val TOKEN_TYPE = "TOKEN_TYPE"
        private const val EXPIRES = "EXPIRES"
        private const val SCOPES = "SCOPES"
        private const val USER_COUNTRY = "USER_COUNTRY"
        private const val DONT_SHOW_RATE_APP = "DONT_SHOW_RATE_APP"
        private const val KEY_SUBSCRIPTION = "SUBSCRIPTION"
        private const val KEY_FAVORITE_TEAM = "FAVORITE_TEAM"
        private const val KEY_VIDEOS_COUNTER = "VIDEOS_COUNTER"
        private const val KEY_FAVORITE_TEAM_NOTIFICATION_SHOWN = "KEY_FAVORITE_TEAM_NOTIFICATION_SHOWN"
    }

    /**
     * Kotlin runs property initializers and init blocks in textual order, so this must stay above
     * init, which reads it during migration.
     */
    private val sharedPreferences = context.getSharedPreferences("prefs_user", Context.MODE_PRIVATE)

    /**
     * This runs on every construction. After the first successful migration the plain keys are
     * gone, so later runs move nothing.
     */
    init {
        // Move all data if present in unsecured in secure storage
        movePreference(TOKEN)
        movePreference(REFRESH_TOKEN)
        movePreference(FIREBASE_TOKEN)
        movePreference(USERNAME)
        movePreference(LOGIN)
        movePreference(PASSWORD)
    }

    private fun movePreference(key: String) {
        // A missing key reads back as the default empty string, so only keys with a non-empty
        // plain value are moved. The plain entry is removed and the value is stored under the same
        // key in secure storage.
        val value = getPreferenceString(key)
        if (value != "") {
            putPreference(key, null)
            securedStorage[key] = value
        }
    }

    var isAutoLogin: Boolean
    get() {
        return true
    }

    set(isAutoLogin) {
        putPreference(AUTO_LOGIN, isAutoLogin)
    }

    var login: String
    get() {
        return securedStorage[LOGIN]
    }

    set(login) {
        securedStorage[LOGIN] = login
    }


    // User Data
    var password: String
    get() {
        return securedStorage[PASSWORD]
    }

    set(password) {
        securedStorage[PASSWORD] = password
    }

    val token: String
    get() {
        val token = securedStorage[TOKEN]
        // Joins the token type, a space and the token: type "Bearer" with token "abc" gives
        // "Bearer abc". With no stored token the result is empty rather than a lone type.
        return if (token.isNotEmpty()) getPreferenceString(TOKEN_TYPE) + " " + token else ""
    }

    /**
     * Returns the bare token, without the type prefix that token adds.
     */
    fun getAccessToken(): String {
        return securedStorage[TOKEN]
    }

    val refreshToken: String
    get() {
        return securedStorage[REFRESH_TOKEN]
    }

    fun getFullToken(): ResponseToken? {
        // Returns null only when neither the plain file nor secure storage holds a token.
        // Otherwise the object takes its token and refresh token from secure storage and its type
        // and expiry from the plain file, and expiresIn falls back to -1 when EXPIRES is unset.
        return if ("" == getPreferenceString(TOKEN) && securedStorage[TOKEN] == "") {
            null
        } else {
            ResponseToken().apply {
                token = securedStorage[TOKEN]
                refreshToken = securedStorage[REFRESH_TOKEN]
                tokenType = getPreferenceString(TOKEN_TYPE)
                expiresIn = getPreferenceLong(EXPIRES)
            }
        }
    }

    var firebaseToken: String?
    get() {
        return securedStorage[FIREBASE_TOKEN]
    }

    set(token) {
        // A null token is stored as an empty string, so a later read sees "" and not null.
        securedStorage[FIREBASE_TOKEN] = token ?: ""
    }

    var username: String
    get() {
        return securedStorage[USERNAME]
    }

    set(userName) {
        securedStorage[USERNAME] = userName
    }

    var userCountry: String?
    get() {
        // Null is the default here, unlike the string helper's empty default, so an unset country
        // stays distinguishable from an empty one.
        return sharedPreferences.getString(USER_COUNTRY, null)
    }

    set(uc) {
        putPreference(USER_COUNTRY, uc)
    }

    fun getLanguage(): String {
        return getPreferenceString(LANGUAGE)
    }

    fun setLanguage(value: String) {
        putPreference(LANGUAGE, value)
    }

    fun getDontShowRateAPP(): Boolean {
        return getPreferenceBoolean(DONT_SHOW_RATE_APP)
    }

    fun setDontShowRateAPP(value: Boolean) {
        putPreference(DONT_SHOW_RATE_APP, value)
    }

    fun getEnvironment(defaultValue: String): String {
        return getPreferenceString(KEY_ENVIRONMENT, defaultValue)
    }

    fun setEnvironment(environment: String) {
        // This is the only write that passes sync = true, so the environment is committed before
        // this returns instead of being applied in the background.
        putPreference(KEY_ENVIRONMENT, environment, true)
    }

    var scopes: Boolean
    set(value) {
        putPreference(SCOPES, value)
    }

    get() {
        return getPreferenceBoolean(SCOPES)
    }

    var subscription: String
    get() {
        return getPreferenceString(KEY_SUBSCRIPTION, "")
    }

    set(value) {
        putPreference(KEY_SUBSCRIPTION, value)
    }

    /**
     * Logs the user out by removing token, credential, country and subscription data. Sensitive
     * keys are removed from both the plain file and secure storage, which also catches a value
     * written to the plain file after migration. AUTO_LOGIN and SCOPES are set to false rather
     * than removed.
     */
    open fun clear() {
        putPreference(DONT_SHOW_RATE_APP, null)
        putPreference(TOKEN, null)
        securedStorage.remove(TOKEN)
        putPreference(TOKEN_TYPE, null)
        putPreference(REFRESH_TOKEN, null)
        securedStorage.remove(REFRESH_TOKEN)
        putPreference(EXPIRES, null)
        putPreference(USERNAME, null)
        securedStorage.remove(USERNAME)
        putPreference(LOGIN, null)
        securedStorage.remove(LOGIN)
        putPreference(AUTO_LOGIN, false)
        putPreference(PASSWORD, null)
        securedStorage.remove(PASSWORD)
        putPreference(USER_COUNTRY, null)
        putPreference(SCOPES, false)
        putPreference(KEY_SUBSCRIPTION, null)
    }

    fun isLoggedIn(): Boolean {
        // Logged-in state depends only on a non-empty access token in secure storage; expiry and
        // credentials are not consulted.
        return securedStorage[TOKEN].isNotEmpty()
    }

    /**
     * When never stored, notifications and Wi-Fi-only default to true, while results and SD
     * default to false.
     */
    val notification: Boolean
    get() {
        return getPreferenceBoolean(NOTIFICATIONS, true)
    }

    val showResults: Boolean
    get() {
        return getPreferenceBoolean(RESULTS)
    }

    val wifiOnly: Boolean
    get() {
        return getPreferenceBoolean(ONLY_WIFI_DOWNLOADS, true)
    }

    val useSD: Boolean
    get() {
        return getPreferenceBoolean(USE_SD)
    }

    fun storeFirstStartDone() {
        // Storing false marks first start as done. Because isFirstStart defaults to true, it
        // reports a first start until this is called.
        putPreference(FIRST_START, false)
    }

    var favoriteTeam: String?
    get() {
        return sharedPreferences.getString(KEY_FAVORITE_TEAM, null)
    }
    set(favoriteTeam) {
        putPreference(KEY_FAVORITE_TEAM, favoriteTeam)
    }

    var isFavoriteTeamNotificationShown: Boolean
    get() {
        return sharedPreferences.getBoolean(KEY_FAVORITE_TEAM_NOTIFICATION_SHOWN, false)
    }
    set(value) {
        putPreference(KEY_FAVORITE_TEAM_NOTIFICATION_SHOWN, value)
    }

    var videosCounter: Int
    get() {
        return sharedPreferences.getInt(KEY_VIDEOS_COUNTER, 0)
    }

    set(value) {
        putPreference(KEY_VIDEOS_COUNTER, value)
    }



    fun storeToken(response: ResponseToken?) {
        // A null response leaves both stores unchanged. Otherwise the values land where token,
        // refreshToken and getFullToken read them back.
        response?.apply {
            securedStorage[TOKEN] = token
            securedStorage[REFRESH_TOKEN] = refreshToken
            putPreference(TOKEN_TYPE, tokenType)
            putPreference(EXPIRES, expiresIn)
        }
    }

    fun getAppSettings(): SettingsBundle {
        // Built from the four getters, so settings that were never stored come back as their
        // defaults.
        return SettingsBundle(
                notification,
                showResults,
                wifiOnly,
                useSD)
    }

    fun storePreferences(bundle: SettingsBundle) {
        // Each field is a separate putPreference call with its own editor and an asynchronous
        // apply.
        putPreference(NOTIFICATIONS, bundle.notifications)
        putPreference(RESULTS, bundle.results)
        putPreference(ONLY_WIFI_DOWNLOADS, bundle.onlyWifiDownload)
        putPreference(USE_SD, bundle.useSD)
    }

    fun isFirstStart(): Boolean {
        return getPreferenceBoolean(FIRST_START, true)
    }

    /**
     * Writes one key per call. Null removes the key, and other values are written by runtime type:
     * 5 is stored as an Int and 5L as a Long, so the key must later be read with the matching
     * getter. Any other type throws IllegalArgumentException before anything is saved. When sync
     * is true, commit writes synchronously, which the lint suppression permits; otherwise apply
     * writes in the background.
     */
    @SuppressLint("ApplySharedPref")
    protected fun putPreference(preferenceKey: String, value: Any?, sync: Boolean = false) {
        val sharedPrefsEditor = sharedPreferences.edit()

        when (value) {
            null -> sharedPrefsEditor.remove(preferenceKey)
            is String -> sharedPrefsEditor.putString(preferenceKey, value)
            is Long -> sharedPrefsEditor.putLong(preferenceKey, value)
            is Int -> sharedPrefsEditor.putInt(preferenceKey, value)
            is Boolean -> sharedPrefsEditor.putBoolean(preferenceKey, value)
            else -> throw IllegalArgumentException("Value should be String or Long or Int or Boolean Type")
        }

        if (sync) {
            sharedPrefsEditor.commit()
        } else {
            sharedPrefsEditor.apply()
        }
        Timber.d("Put string:$preferenceKey|$value", *arrayOfNulls<Any>(0))
    }

    protected fun getPreferenceLong(preferenceKey: String, defaultValue: Long = -1L): Long {
        return sharedPreferences.getLong(preferenceKey, defaultValue)
    }

    protected fun getPreferenceString(preferenceKey: String, defaultValue: String = ""): String {
        // The elvis covers a null returned by getString, so callers always receive a non-null
        // string.
        return sharedPreferences.getString(preferenceKey, defaultValue) ?: defaultValue
    }

    protected fun getPreferenceBoolean(preferenceKey: String, defaultValue: Boolean = false): Boolean {
        return sharedPreferences.getBoolean(preferenceKey, defaultValue)
    }

}
