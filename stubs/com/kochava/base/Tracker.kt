// Stand-in for Kochava's attribution tracker (com.kochava.base.Tracker), which is not served.
// A plain analytics stand-in: it keeps the configuration, the identity link, the sleep flag and
// the events sent, and talks to no server.
package com.kochava.base

import android.content.Context

object Tracker {
    var configuration: Configuration? = null
        private set
    var identityLink: IdentityLink? = null
        private set
    var isSleep = false
        private set
    val sentEvents = mutableListOf<Event>()

    @JvmStatic
    fun configure(configuration: Configuration) {
        this.configuration = configuration
        identityLink = configuration.identityLink
    }

    @JvmStatic
    fun setIdentityLink(identityLink: IdentityLink) {
        this.identityLink = identityLink
    }

    @JvmStatic
    fun setSleep(sleep: Boolean) {
        isSleep = sleep
    }

    @JvmStatic
    fun sendEvent(event: Event) {
        sentEvents.add(event)
    }

    class Configuration(val context: Context) {
        var appGuid: String? = null
            private set
        var identityLink: IdentityLink? = null
            private set

        fun setAppGuid(appGuid: String): Configuration = apply { this.appGuid = appGuid }

        fun setIdentityLink(identityLink: IdentityLink): Configuration = apply { this.identityLink = identityLink }
    }

    class IdentityLink {
        val values = LinkedHashMap<String, String?>()

        fun add(key: String, value: String?): IdentityLink = apply { values[key] = value }
    }

    class Event private constructor(val type: Int?, val typeName: String?) {
        constructor(type: Int) : this(type, null)
        constructor(typeName: String) : this(null, typeName)

        val data = LinkedHashMap<String, Any?>()

        fun setName(name: String?): Event = apply { data["name"] = name }
        fun setContentId(contentId: String?): Event = apply { data["content_id"] = contentId }
        fun setPrice(price: Double): Event = apply { data["price"] = price }
        fun setCurrency(currency: String?): Event = apply { data["currency"] = currency }
        fun setGooglePlayReceipt(receiptData: String?, receiptDataSignature: String?): Event =
            apply { data["receipt"] = receiptData; data["receipt_signature"] = receiptDataSignature }
        fun addCustom(key: String, value: String?): Event = apply { data[key] = value }
    }
}
