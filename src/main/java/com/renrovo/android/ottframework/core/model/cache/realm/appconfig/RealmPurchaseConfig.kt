/*
 * Persists seven nullable purchase-related strings (six URLs and a scheme) as a Realm object. The
 * constructor injects the object context when the instance is a RealmObjectProxy, then assigns
 * every property from its arguments. The realmGet$ and realmSet$ pairs implement the generated
 * proxy interface by reading and writing the same Kotlin properties directly, so on an unmanaged
 * instance they act like plain property access.
 */
package com.renrovo.android.ottframework.core.model.cache.realm.appconfig

import io.realm.RealmObject
import io.realm.internal.RealmObjectProxy
import io.realm.com_renrovo_android_ottframework_core_model_cache_realm_appconfig_RealmPurchaseConfigRealmProxyInterface

open class RealmPurchaseConfig @JvmOverloads constructor(vocabularyUrl: String? = null,
                               teaserUrl: String? = null,
                               scheme: String? = null,
                               myAccountUrl: String? = null,
                               forgotPasswordUrl: String? = null,
                               receiptUrl: String? = null,
                               productsUrl: String? = null) : RealmObject(), com_renrovo_android_ottframework_core_model_cache_realm_appconfig_RealmPurchaseConfigRealmProxyInterface {

    var vocabularyUrl: String? = null
    var teaserUrl: String? = null
    var scheme: String? = null
    var myAccountUrl: String? = null
    var forgotPasswordUrl: String? = null
    var receiptUrl: String? = null
    var productsUrl: String? = null

    init {
        // The injection runs before the assignments below, so the context is in place before any
        // property of this object is written.
        if (this is RealmObjectProxy) {
            this.`realm$injectObjectContext`()
        }

        this.vocabularyUrl = vocabularyUrl
        this.teaserUrl = teaserUrl
        this.scheme = scheme
        this.myAccountUrl = myAccountUrl
        this.forgotPasswordUrl = forgotPasswordUrl
        this.receiptUrl = receiptUrl
        this.productsUrl = productsUrl
    }

    /**
     * Each getter returns its backing property unchanged, with no conversion or defaulting, so
     * null stays null.
     */
    override fun `realmGet$forgotPasswordUrl`(): String? {
        return this.forgotPasswordUrl
    }

    override fun `realmGet$myAccountUrl`(): String? {
        return this.myAccountUrl
    }

    override fun `realmGet$productsUrl`(): String? {
        return this.productsUrl
    }

    override fun `realmGet$receiptUrl`(): String? {
        return this.receiptUrl
    }

    override fun `realmGet$scheme`(): String? {
        return this.scheme
    }

    override fun `realmGet$teaserUrl`(): String? {
        return this.teaserUrl
    }

    override fun `realmGet$vocabularyUrl`(): String? {
        return this.vocabularyUrl
    }

    /**
     * Each setter overwrites its property with the given value, null included.
     */
    override fun `realmSet$forgotPasswordUrl`(forgotPasswordUrl: String?) {
        this.forgotPasswordUrl = forgotPasswordUrl
    }

    override fun `realmSet$myAccountUrl`(myAccountUrl: String?) {
        this.myAccountUrl = myAccountUrl
    }

    override fun `realmSet$productsUrl`(productsUrl: String?) {
        this.productsUrl = productsUrl
    }

    override fun `realmSet$receiptUrl`(receiptUrl: String?) {
        this.receiptUrl = receiptUrl
    }

    override fun `realmSet$scheme`(scheme: String?) {
        this.scheme = scheme
    }

    override fun `realmSet$teaserUrl`(teaserUrl: String?) {
        this.teaserUrl = teaserUrl
    }

    override fun `realmSet$vocabularyUrl`(vocabularyUrl: String?) {
        this.vocabularyUrl = vocabularyUrl
    }
}
