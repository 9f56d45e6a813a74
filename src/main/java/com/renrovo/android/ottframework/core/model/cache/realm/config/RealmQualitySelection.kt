/*
 * Stores one quality option as a Realm model: an integer quality and a text label, defaulting to 0
 * and an empty string. Construction and the accessors are routed through the realmSet$/realmGet$
 * hooks, which a managed proxy can override.
 */
package com.renrovo.android.ottframework.core.model.cache.realm.config

import io.realm.com_renrovo_android_ottframework_core_model_cache_realm_config_RealmQualitySelectionRealmProxyInterface
import io.realm.RealmObject
import io.realm.internal.RealmObjectProxy

open class RealmQualitySelection @JvmOverloads constructor(
    quality: Int = 0,
    label: String = ""
) : RealmObject(), com_renrovo_android_ottframework_core_model_cache_realm_config_RealmQualitySelectionRealmProxyInterface {

    /**
     * No range is enforced here; any Int is stored, including the 0 that the default constructor
     * supplies.
     */
    private var quality: Int = 0

    /**
     * This field is always set in init, so the lateinit read in realmGet$label finds a value.
     */
    private lateinit var label: String

    init {
        // a managed proxy sets up its state before the fields are written
        if (this is RealmObjectProxy) {
            this.`realm$injectObjectContext`()
        }

        this.`realmSet$quality`(quality)
        this.`realmSet$label`(label)
    }

    fun getQuality(): Int {
        return `realmGet$quality`()
    }

    fun setQuality(quality: Int) {
        `realmSet$quality`(quality)
    }

    fun getLabel(): String {
        return `realmGet$label`()
    }

    fun setLabel(label: String) {
        `realmSet$label`(label)
    }

    override fun `realmGet$quality`(): Int {
        return this.quality
    }

    override fun `realmSet$quality`(quality: Int) {
        this.quality = quality
    }

    override fun `realmGet$label`(): String {
        return this.label
    }

    override fun `realmSet$label`(label: String) {
        this.label = label
    }
}
