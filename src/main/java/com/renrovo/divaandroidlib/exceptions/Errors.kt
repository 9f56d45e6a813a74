package com.renrovo.divaandroidlib.exceptions

/**
 * The player's errors. Settings and vocabulary errors come before any vocabulary is loaded, so
 * they show the host's own messages (settingsError, networkError); the others are vocabulary keys.
 */
class Errors(private val settingsError: String?, private val networkError: String?) {

    companion object {
        const val BUTTON_OK = "diva_error_button_ok"

        fun videoDataError() = ErrorData("diva_videodata_error", BUTTON_OK, true)
        fun videoError() = ErrorData("diva_video_error", BUTTON_OK, true)
        fun drmError() = ErrorData("diva_video_error", BUTTON_OK, true)
        fun highlightsError() = ErrorData("diva_service_error", BUTTON_OK, true)
        fun multicamError() = ErrorData("diva_service_error", BUTTON_OK, true)
    }

    /** The settings could not be downloaded, checked or parsed. */
    fun settingsError() = ErrorData(settingsError ?: "", "OK", false)

    /** The vocabulary could not be downloaded. */
    fun vocabularyError01() = ErrorData(networkError ?: "", "OK", false)

    /** The vocabulary could not be parsed or is empty. */
    fun vocabularyError02() = ErrorData(settingsError ?: "", "OK", false)
}
