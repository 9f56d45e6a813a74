/*
 * Carries the same seven nullable fields as OfferConfig, but as a separate type.
 */
package com.renrovo.android.ottframework.core.settings

data class PurchaseConfig(
    val vocabularyUrl: String?,
    val teaserUrl: String?,
    val scheme: String?,
    val myAccountUrl: String?,
    val forgotPasswordUrl: String?,
    val receiptUrl: String?,
    val productsUrl: String?
)
