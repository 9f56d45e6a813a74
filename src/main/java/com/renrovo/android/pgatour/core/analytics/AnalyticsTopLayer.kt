/*
 * Forwards subscription purchase completion to Kochava as a PURCHASE event built from the selected
 * product's fields.
 */
package com.renrovo.android.pgatour.core.analytics

import com.renrovo.android.pgatour.core.analytics.kochaba.KochavaTracking
import com.renrovo.android.pgatour.core.analytics.kochaba.KochavaTrackingEvent
import com.renrovo.im.ott.android.common.onboarding.models.Product
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance

class AnalyticsTopLayer(override val kodein: Kodein) : KodeinAware {
    private val kochavaTracking: KochavaTracking by instance()

    /**
     * Sends nothing when no product is selected. The product amount is converted to a Double for
     * the event's price argument.
     */
    fun trackSubscriptionPaymentComplete(selectedProduct: Product?) {
        selectedProduct?.let {
            kochavaTracking.sendEvent(
                KochavaTrackingEvent.PURCHASE(
                    it.title,
                    it.amount.toDouble(),
                    it.currency,
                    it.description,
                    it.skuDetails,
                    it.sku
                )
            )
        }
    }
}
