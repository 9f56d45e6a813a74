// Stands in for the proxy interface that Realm's annotation processor generates for com.renrovo.android.ottframework.core.model.cache.realm.config.RealmEnvironment
// (one realmGet$/realmSet$ pair per stored field).
package io.realm

import com.renrovo.android.ottframework.core.model.cache.realm.config.*


interface com_renrovo_android_ottframework_core_model_cache_realm_config_RealmEnvironmentRealmProxyInterface {
    // Realm generates this interface in Java, so Kotlin callers see platform types there, but here
    // type, endPoints, offers and features are declared non-null.
    fun `realmGet$type`(): String
    fun `realmSet$type`(type: String)
    fun `realmGet$endPoints`(): RealmList<RealmEndPoint>
    fun `realmSet$endPoints`(endPoints: RealmList<RealmEndPoint>)
    fun `realmGet$customParameters`(): RealmCustomParameters?
    fun `realmSet$customParameters`(customParameters: RealmCustomParameters?)
    fun `realmGet$language`(): RealmLanguage?
    fun `realmSet$language`(language: RealmLanguage?)
    fun `realmGet$onBoarding`(): RealmOnBoarding?
    fun `realmSet$onBoarding`(onBoarding: RealmOnBoarding?)
    fun `realmGet$downloadPathObject`(): RealmDownloadPathObject?
    fun `realmSet$downloadPathObject`(downloadPathObject: RealmDownloadPathObject?)
    fun `realmGet$offers`(): RealmList<String>
    fun `realmSet$offers`(offers: RealmList<String>)
    fun `realmGet$features`(): RealmList<String>
    fun `realmSet$features`(features: RealmList<String>)
}
