package com.renrovo.android.ottframework.core.model.cache.realm.config

import com.renrovo.android.ottframework.core.model.cache.realm.primitives.RealmString
import io.realm.Ga
import io.realm.O
import io.realm.T
import io.realm.internal.u

/**
 * Both defaults are non-null, so construction always leaves both fields assigned. A fresh O is
 * built on each call when none is given.
 */
open class RealmLanguage @JvmOverloads constructor(
    defaultLanguage: String = "",
    supportedLanguages: O<RealmString> = O()
) : T(), Ga {

    private lateinit var defaultLanguage: String

    private lateinit var supportedLanguages: O<RealmString>

    init {
        // a managed proxy sets up its state before the fields are written
        if (this is u) {
            this.i()
        }

        this.`realmSet$defaultLanguage`(defaultLanguage)
        this.`realmSet$supportedLanguages`(supportedLanguages)
    }

    fun getDefaultLanguage(): String {
        return `realmGet$defaultLanguage`()
    }

    fun setDefaultLanguage(defaultLanguage: String) {
        `realmSet$defaultLanguage`(defaultLanguage)
    }

    fun getSupportedLanguages(): O<RealmString> {
        return `realmGet$supportedLanguages`()
    }

    fun setSupportedLanguages(supportedLanguages: O<RealmString>) {
        `realmSet$supportedLanguages`(supportedLanguages)
    }

    override fun `realmGet$defaultLanguage`(): String {
        return this.defaultLanguage
    }

    override fun `realmSet$defaultLanguage`(defaultLanguage: String) {
        this.defaultLanguage = defaultLanguage
    }

    override fun `realmGet$supportedLanguages`(): O<RealmString> {
        return this.supportedLanguages
    }

    /**
     * This keeps the caller's list reference. Nothing ties its contents to defaultLanguage.
     */
    override fun `realmSet$supportedLanguages`(supportedLanguages: O<RealmString>) {
        this.supportedLanguages = supportedLanguages
    }
}
