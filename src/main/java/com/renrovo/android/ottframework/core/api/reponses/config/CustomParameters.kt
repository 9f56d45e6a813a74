/*
 * Holds app config values decoded by CustomParameterJsonAdapter, with json keeping the full raw
 * object; the defaults describe an empty config of nulls, zeros and false.
 */
package com.renrovo.android.ottframework.core.api.reponses.config

data class CustomParameters(
    val forgotPassword: String? = null,
    val myAccount: String? = null,
    val minVersion: Int = 0,
    val currentVersion: Int = 0,
    val inAppRateEnabled: Boolean = false,
    val isAnalyticsEnabled: Boolean = false,
    val isShowInitialSettings: Boolean = false,
    val json: String? = null,
    val externalAuthorizationEnabled: Boolean = false,
    val inAppRateConfig: InAppRateConfig? = null
)
