// Stands in for the proxy interface that Realm's annotation processor generates for com.renrovo.android.ottframework.core.model.cache.realm.appconfig.RealmPurchaseConfig
// (one realmGet$/realmSet$ pair per stored field).
package io.realm

import com.renrovo.android.ottframework.core.model.cache.realm.appconfig.*


interface com_renrovo_android_ottframework_core_model_cache_realm_appconfig_RealmPurchaseConfigRealmProxyInterface {
    fun `realmGet$forgotPasswordUrl`(): String?
    fun `realmGet$myAccountUrl`(): String?
    fun `realmGet$productsUrl`(): String?
    fun `realmGet$receiptUrl`(): String?
    fun `realmGet$scheme`(): String?
    fun `realmGet$teaserUrl`(): String?
    fun `realmGet$vocabularyUrl`(): String?
    fun `realmSet$forgotPasswordUrl`(forgotPasswordUrl: String?)
    fun `realmSet$myAccountUrl`(myAccountUrl: String?)
    fun `realmSet$productsUrl`(productsUrl: String?)
    fun `realmSet$receiptUrl`(receiptUrl: String?)
    fun `realmSet$scheme`(scheme: String?)
    fun `realmSet$teaserUrl`(teaserUrl: String?)
    fun `realmSet$vocabularyUrl`(vocabularyUrl: String?)
}
