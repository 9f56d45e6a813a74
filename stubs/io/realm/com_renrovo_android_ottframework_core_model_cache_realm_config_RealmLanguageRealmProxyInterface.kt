// Stands in for the proxy interface that Realm's annotation processor generates for com.renrovo.android.ottframework.core.model.cache.realm.config.RealmLanguage
// (one realmGet$/realmSet$ pair per stored field).
package io.realm

import com.renrovo.android.ottframework.core.model.cache.realm.config.*
import com.renrovo.android.ottframework.core.model.cache.realm.primitives.RealmString

interface com_renrovo_android_ottframework_core_model_cache_realm_config_RealmLanguageRealmProxyInterface {
    fun `realmGet$defaultLanguage`(): String
    fun `realmSet$defaultLanguage`(defaultLanguage: String)
    fun `realmGet$supportedLanguages`(): RealmList<RealmString>
    fun `realmSet$supportedLanguages`(supportedLanguages: RealmList<RealmString>)
}
