/*
 * Stores a default language string and a list of RealmString objects as a Realm model, with an
 * empty string and an empty unmanaged list as defaults. The constructor and the public accessors
 * all route through the realmSet$/realmGet$ hooks, so a managed proxy can substitute the stored
 * values.
 */
package com.renrovo.android.ottframework.core.model.cache.realm.config

import com.renrovo.android.ottframework.core.model.cache.realm.primitives.RealmString
import io.realm.com_renrovo_android_ottframework_core_model_cache_realm_config_RealmLanguageRealmProxyInterface
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.internal.RealmObjectProxy

open class RealmLanguage @JvmOverloads constructor(
    defaultLanguage: String = "",
    supportedLanguages: RealmList<RealmString> = RealmList()
) : RealmObject(), com_renrovo_android_ottframework_core_model_cache_realm_config_RealmLanguageRealmProxyInterface {

    private lateinit var defaultLanguage: String

    /**
     * This is a list of RealmString objects rather than a RealmList<String>, so each entry is its
     * own linked Realm object.
     */
    private lateinit var supportedLanguages: RealmList<RealmString>

    init {
        // a managed proxy sets up its state before the fields are written
        if (this is RealmObjectProxy) {
            this.`realm$injectObjectContext`()
        }

        // Nothing checks that defaultLanguage appears in supportedLanguages; the two values are
        // stored independently.
        this.`realmSet$defaultLanguage`(defaultLanguage)
        this.`realmSet$supportedLanguages`(supportedLanguages)
    }

    fun getDefaultLanguage(): String {
        return `realmGet$defaultLanguage`()
    }

    fun setDefaultLanguage(defaultLanguage: String) {
        `realmSet$defaultLanguage`(defaultLanguage)
    }

    fun getSupportedLanguages(): RealmList<RealmString> {
        return `realmGet$supportedLanguages`()
    }

    /**
     * This replaces the list reference itself rather than merging the new entries into the current
     * list.
     */
    fun setSupportedLanguages(supportedLanguages: RealmList<RealmString>) {
        `realmSet$supportedLanguages`(supportedLanguages)
    }

    override fun `realmGet$defaultLanguage`(): String {
        return this.defaultLanguage
    }

    override fun `realmSet$defaultLanguage`(defaultLanguage: String) {
        this.defaultLanguage = defaultLanguage
    }

    override fun `realmGet$supportedLanguages`(): RealmList<RealmString> {
        return this.supportedLanguages
    }

    override fun `realmSet$supportedLanguages`(supportedLanguages: RealmList<RealmString>) {
        this.supportedLanguages = supportedLanguages
    }
}
