// Stands in for the proxy interface that Realm's annotation processor generates for com.renrovo.android.ottframework.core.model.cache.realm.config.RealmOnBoarding
// (one realmGet$/realmSet$ pair per stored field).
package io.realm

import com.renrovo.android.ottframework.core.model.cache.realm.config.*


interface com_renrovo_android_ottframework_core_model_cache_realm_config_RealmOnBoardingRealmProxyInterface {
    fun `realmGet$receiptUrl`(): String?
    fun `realmSet$receiptUrl`(receiptUrl: String?)
    fun `realmGet$productsUrl`(): String?
    fun `realmSet$productsUrl`(productsUrl: String?)
    fun `realmGet$vocabularyUrl`(): String?
    fun `realmSet$vocabularyUrl`(vocabularyUrl: String?)
    fun `realmGet$teaser`(): String?
    fun `realmSet$teaser`(teaser: String?)
    fun `realmGet$scheme`(): String?
    fun `realmSet$scheme`(scheme: String?)
    fun `realmGet$isEnableSubscription`(): Boolean
    fun `realmSet$isEnableSubscription`(isEnableSubscription: Boolean)
    fun `realmGet$deferUrl`(): String?
    fun `realmSet$deferUrl`(deferUrl: String?)
}
