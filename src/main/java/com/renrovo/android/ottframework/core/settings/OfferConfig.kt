/*
 * Groups seven nullable strings, six named as URLs plus a scheme, into one data-class value.
 */
package com.renrovo.android.ottframework.core.settings

data class OfferConfig(
    val vocabularyUrl: String?,
    val teaserUrl: String?,
    val scheme: String?,
    val myAccountUrl: String?,
    val forgotPasswordUrl: String?,
    val receiptUrl: String?,
    val productsUrl: String?
)
