/*
 * Builds Adobe Analytics context-data maps for the in-app purchase funnel and sends each one as an
 * AnalyticsEvent bundle through the injected AnalyticsProcessor. Every public tracking method
 * starts from buildContextData, which fills in the shared flags, the purchase-flow type, an
 * optional currency code and the previous page's fields from PgaAppStorage. Each method then adds
 * or overrides its own page-specific keys. productPackageId is mutable state set from outside and
 * read only once initialized, so callers must assign it before a tracking call for the package id
 * to be included.
 */
package com.renrovo.android.pgatour.core.analytics

import com.renrovo.android.ottframework.core.analytics.AnalyticsEvent
import com.renrovo.android.ottframework.core.analytics.AnalyticsProcessor
import com.renrovo.android.pgatour.core.dto.PgaUser
import com.renrovo.android.pgatour.core.storage.PgaAppStorage
import com.renrovo.android.pgatour.utils.EMPTY
import com.renrovo.im.ott.android.common.onboarding.models.Product
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance

class AdobeIAPTracker(override val kodein: Kodein) : KodeinAware {

    companion object {
        private const val SUBSCRIPTION_LENGTH_1_MONTH = "1-MONTH"
        private const val SUBSCRIPTION_LENGTH_1_YEAR = "1-YEAR"
        private const val MONTHLY = "monthly"
        private const val ANNUAL = "annual"
    }

    /**
     * Both dependencies are resolved lazily from the supplied Kodein container on first access,
     * not at construction.
     */
    private val appStorage: PgaAppStorage by instance()
    private val analyticsProcessor: AnalyticsProcessor by instance()

	/**
	 * May be left unset; the tracking calls read it only after an isInitialized check.
	 */
	lateinit var productPackageId: String


    /**
     * Returns a fresh map on each call, so callers can add or overwrite keys without affecting
     * other events; keys put later by a caller replace these defaults.
     */
    private fun buildContextData(currencyCodeISO4217: String? = null): MutableMap<String, String> {
        val contextData = mutableMapOf<String, String>().apply {
            put(AdobeAnalyticsContextKeys.UserContext.key, AdobeAnalyticsContextValues.True.value)
            put(AdobeAnalyticsContextKeys.PageContext.key, AdobeAnalyticsContextValues.True.value)
            put(AdobeAnalyticsContextKeys.NavContext.key, AdobeAnalyticsContextValues.True.value)
            put(AdobeAnalyticsContextKeys.PageSection.key, AdobeAnalyticsContextValues.Funnel.value)
            put(AdobeAnalyticsContextKeys.PageType.key, AdobeAnalyticsContextValues.Landing.value)
            put(AdobeAnalyticsContextKeys.PurchaseFlowType.key, PgaUser.getPurchaseFlowType(appStorage))
            // When no currency is given, the key is left out entirely rather than stored with an
            // empty value.
            currencyCodeISO4217?.let { put(AdobeAnalyticsContextKeys.CurrencyCode.key, it) }

            // Read at call time, so each event reflects whatever page history storage holds at
            // that moment.
            val lastPageHistory = appStorage.lastPage
            put(AdobeAnalyticsContextKeys.NavPreviousPageName.key, lastPageHistory.pageName)
            put(AdobeAnalyticsContextKeys.NavPreviousVideoId.key, lastPageHistory.videoId)
            put(AdobeAnalyticsContextKeys.NavPreviousVideoName.key, lastPageHistory.videoName)
            put(AdobeAnalyticsContextKeys.NavPreviousVideoEventName.key, lastPageHistory.videoName)

        }
        return contextData
    }

    // Maps a product SKU to its subscription renewal term
    private fun isMonthlyOrYearly(product: String?): String {
        // isNullOrBlank also smart-casts product to non-null for the branches below. For example,
        // "x_monthly" gives "1-MONTH", "ANNUAL_pass" gives "1-YEAR" (the match ignores case), and
        // null or "  " gives empty; a SKU containing both words maps to the monthly term because
        // that check runs first.
        return if (product.isNullOrBlank()) String.EMPTY
        else when {
            product.contains(MONTHLY, true) -> SUBSCRIPTION_LENGTH_1_MONTH
            product.contains(ANNUAL, true) -> SUBSCRIPTION_LENGTH_1_YEAR
            else -> String.EMPTY
        }
    }

    fun clearVideoNameId(){
        appStorage.clearVideoNameId()
    }

    /**
     * The event is tracked before the video name and id are cleared, so this event still carries
     * them and only later events see the cleared storage.
     */
    private fun trackAnalyticsEvent(analyticsEvent: AnalyticsEvent, isClearVideoNameId: Boolean = false) {
        analyticsProcessor.track(analyticsEvent)
        if (isClearVideoNameId)
            clearVideoNameId()
    }


    fun trackIAPSplashPage(currencyCodeISO4217: String?=null) {
        val contextData = buildContextData(currencyCodeISO4217).apply {
            put(AdobeAnalyticsContextKeys.PageName.key, AdobeAnalyticsContextValues.IapSplashPage.value)
        }

        val analyticsEvent = AnalyticsEvent(dataBundle = contextData)
        trackAnalyticsEvent(analyticsEvent)
    }

    fun trackRegistrationAction(currencyCodeISO4217: String?=null) {
        val contextData = buildContextData(currencyCodeISO4217).apply {
            put(AdobeAnalyticsContextKeys.PageName.key, AdobeAnalyticsContextValues.Registration.value)
            put(AdobeAnalyticsContextKeys.CustomEvent.key, AdobeAnalyticsContextValues.Registration.value)
            put(AdobeAnalyticsContextKeys.TrackAction.key, AdobeAnalyticsContextValues.True.value)
        }

        val analyticsEvent = AnalyticsEvent(dataBundle = contextData)
        trackAnalyticsEvent(analyticsEvent)
    }

    fun trackSubscriptionAnnualOrMonthlyOptionPage(currencyCodeISO4217: String? = null, selectedProduct: Product?) {
        val contextData = buildContextData(currencyCodeISO4217).apply {
            put(AdobeAnalyticsContextKeys.PageName.key, AdobeAnalyticsContextValues.Payment.value)
            // The qualified this is required because inside apply the receiver is the map, not the
            // tracker.
            if ( this@AdobeIAPTracker::productPackageId.isInitialized )
                put(AdobeAnalyticsContextKeys.ProductPackageId.key, productPackageId )

            // With no selected product, the event carries only the page and package keys; the
            // price is the product amount's toString form.
            selectedProduct?.let {
                put(AdobeAnalyticsContextKeys.ProductRenewalTerm.key, isMonthlyOrYearly(selectedProduct.sku))
                put(AdobeAnalyticsContextKeys.ProductName.key, selectedProduct.title)
                put(AdobeAnalyticsContextKeys.ProductId.key, selectedProduct.sku)
                put(AdobeAnalyticsContextKeys.ProductPrice.key, selectedProduct.amount.toString())
            }
        }
        val analyticsEvent = AnalyticsEvent(dataBundle = contextData)
        trackAnalyticsEvent(analyticsEvent)

    }

    /**
     * The element must be a JsonObject whose page name, page type and page section entries are
     * strings; a cast or lookup failure throws before anything is tracked.
     */
    fun trackAnalyticsEventFromIAP(jsonElement: JsonElement, currencyCodeISO4217: String? = null, selectedProduct: Product?) {
        val contextData = buildContextData(currencyCodeISO4217)

        contextData[AdobeAnalyticsContextKeys.PageName.key] = (jsonElement as JsonObject).get(AdobeAnalyticsContextKeys.PageName.key).asString
        // These values replace the Landing page type and Funnel section defaults set by
        // buildContextData.
        contextData[AdobeAnalyticsContextKeys.PageType.key] = jsonElement.get(AdobeAnalyticsContextKeys.PageType.key).asString
        contextData[AdobeAnalyticsContextKeys.PageSection.key] = jsonElement.get(AdobeAnalyticsContextKeys.PageSection.key).asString

	    if (this::productPackageId.isInitialized)
		    contextData[AdobeAnalyticsContextKeys.ProductPackageId.key] = productPackageId

        selectedProduct?.let{
            // Null sku or title become empty strings, because the map holds only non-null values.
            contextData[AdobeAnalyticsContextKeys.ProductPackageName.key] = it.sku ?: String.EMPTY
            contextData[AdobeAnalyticsContextKeys.ProductName.key] = it.title ?: String.EMPTY
            contextData[AdobeAnalyticsContextKeys.ProductRenewalTerm.key] = isMonthlyOrYearly(it.sku)
            if (this::productPackageId.isInitialized)
                contextData[AdobeAnalyticsContextKeys.ProductPackageId.key] = productPackageId
        }
        val analyticsEvent = AnalyticsEvent(dataBundle = contextData)
        trackAnalyticsEvent(analyticsEvent)

    }

}
