/*
 * Holds the Gigya settings read from one JSON object. These are the endpoint paths, the API key, a
 * timeout, a list of error codes and a nested set of default credentials. fromJson reads the
 * top-level fields and the nested credentials object. Any missing or wrongly typed field makes it
 * return null instead of throwing.
 */
package com.renrovo.android.pgatour.core

import com.google.gson.JsonObject

data class GigyaConfig(
    val url: String,
    val urlGetAccount: String,
    val urlSetAccount: String,
    val urlResetPassword: String,
    val apiKey: String,
    val timeout: Long,
    val errors:  List<Int>,
    val defaultUser: String,
    val defaultId: String,
    val defaultSignature: String,
    val defaultTimestampSignature: String)
{
    companion object {

        /**
         * Public so that getGigyaConfig in Builders can find this section within the custom
         * parameters.
         */
        const val KEY_GIGYA_CONFIGURATION = "gigya"

        private const val KEY_URL = "base_url"
        private const val KEY_URL_GET_ACCOUNT = "getAccount"
        private const val KEY_URL_SET_ACCOUNT = "setAccount"
        private const val KEY_URL_RESET_PASSWORD = "resetPassword"
        private const val KEY_API_KEY = "api_key"
        /**
         * Passed to createOkHttpClient, which reads it as seconds.
         */
        private const val KEY_TIMEOUT = "time_span_before_timeout"
        private const val KEY_ERRORS = "errors_for_bcp"

        /**
         * Names a nested object holding the four credential fields below.
         */
        private const val KEY_CREDENTIALS = "default_credentials"
        private const val KEY_USER = "user"
        private const val KEY_ID = "UID"
        private const val KEY_SIGNATURE = "UIDSignature"
        private const val KEY_TIMESTAMP_SIGNATURE = "SignatureTimestamp"

        @JvmStatic
        fun fromJson(json: JsonObject) = try {

            // A missing credentials object makes the lookup return null and asJsonObject throw,
            // which the catch below turns into null.
            val jsonCredentials = json[KEY_CREDENTIALS].asJsonObject

            GigyaConfig(json[KEY_URL].asString,
                json[KEY_URL_GET_ACCOUNT].asString,
                json[KEY_URL_SET_ACCOUNT].asString,
                json[KEY_URL_RESET_PASSWORD].asString,
                json[KEY_API_KEY].asString,
                json[KEY_TIMEOUT].asLong,
                json[KEY_ERRORS].asJsonArray.map { it.asInt },
                jsonCredentials[KEY_USER].asString,
                jsonCredentials[KEY_ID].asString,
                jsonCredentials[KEY_SIGNATURE].asString,
                jsonCredentials[KEY_TIMESTAMP_SIGNATURE].asString)

        } catch (e: Exception) {
            // getGigyaConfig passes this null on, so Gigya-dependent builders see the section as
            // absent.
            null
        }
    }

}
