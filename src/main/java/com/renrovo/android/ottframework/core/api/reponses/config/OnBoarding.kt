package com.renrovo.android.ottframework.core.api.reponses.config

import com.google.gson.annotations.SerializedName

/**
 * configuration for onboarding section
 *
 */
class OnBoarding {
    /**
     * a description that explain the advantages of login or subscribe
     */
    @SerializedName("teaser")
    var teaser: String? = null

    /**
     *  to enable subscriptions
     */   @SerializedName("enable_subscription")
    var isEnableSubscription: Boolean = false


    /**
     * APP scheme to reload app after authentication in browser
     */
    @SerializedName("schema")
    var scheme: String? = null

    /**
     * Url per recuperero products e SKU di acquisto in-app
     */
    @SerializedName("products_url")
    var productsUrl: String? = null

    /**
     * url di validazione dello scontrino di acquisto
     */
    @SerializedName("receipt_url")
    var receiptUrl: String? = null

    /**
     * URL degli sconti attivi
     */
    @SerializedName("defer_url")
    var deferUrl: String? = null

    /**
     * Urls dei link alla pagina di vocabolario
     */
    @SerializedName("vocabolary_url")
    var vocabularyUrl: String? = null
}
