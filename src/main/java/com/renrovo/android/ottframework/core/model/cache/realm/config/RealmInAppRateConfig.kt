/*
 * Stores in-app rating settings as a Realm model: three integer thresholds and two support
 * strings, with zero and empty-string defaults. Construction writes each argument through its
 * realmSet$ hook after a managed proxy has had its object context injected. The public accessors
 * delegate to realmGet$/realmSet$, so a managed proxy can back them with the stored row.
 */
package com.renrovo.android.ottframework.core.model.cache.realm.config

import io.realm.com_renrovo_android_ottframework_core_model_cache_realm_config_RealmInAppRateConfigRealmProxyInterface
import io.realm.RealmObject
import io.realm.internal.RealmObjectProxy

open class RealmInAppRateConfig @JvmOverloads constructor(
    count: Int = 0,
    minPlaybackTime: Int = 0,
    minBitrate: Int = 0,
    supportEmail: String = "",
    supportSubject: String = ""
) : RealmObject(), com_renrovo_android_ottframework_core_model_cache_realm_config_RealmInAppRateConfigRealmProxyInterface {

    /**
     * The Int fields take their 0 initializer first, and init then overwrites them with the
     * arguments; because Int is non-null, there is no null case.
     */
    private var count: Int = 0

    private var minPlaybackTime: Int = 0

    private var minBitrate: Int = 0

    /**
     * This field is assigned in init on every construction, so it is set before any accessor can
     * read it through realmGet$supportEmail.
     */
    private lateinit var supportEmail: String

    private lateinit var supportSubject: String

    init {
        // a managed proxy sets up its state before the fields are written
        if (this is RealmObjectProxy) {
            this.`realm$injectObjectContext`()
        }

        this.`realmSet$count`(count)
        this.`realmSet$minPlaybackTime`(minPlaybackTime)
        this.`realmSet$minBitrate`(minBitrate)
        this.`realmSet$supportEmail`(supportEmail)
        this.`realmSet$supportSubject`(supportSubject)
    }

    /**
     * No range check is done here; negative or zero values are stored as given.
     */
    fun getCount(): Int {
        return `realmGet$count`()
    }

    fun setCount(count: Int) {
        `realmSet$count`(count)
    }

    fun getMinPlaybackTime(): Int {
        return `realmGet$minPlaybackTime`()
    }

    fun setMinPlaybackTime(minPlaybackTime: Int) {
        `realmSet$minPlaybackTime`(minPlaybackTime)
    }

    fun getMinBitrate(): Int {
        return `realmGet$minBitrate`()
    }

    fun setMinBitrate(minBitrate: Int) {
        `realmSet$minBitrate`(minBitrate)
    }

    fun getSupportEmail(): String {
        return `realmGet$supportEmail`()
    }

    fun setSupportEmail(supportEmail: String) {
        `realmSet$supportEmail`(supportEmail)
    }

    fun getSupportSubject(): String {
        return `realmGet$supportSubject`()
    }

    fun setSupportSubject(supportSubject: String) {
        `realmSet$supportSubject`(supportSubject)
    }

    /**
     * These overrides hold the value only for unmanaged instances; a managed proxy replaces them.
     */
    override fun `realmGet$count`(): Int {
        return this.count
    }

    override fun `realmSet$count`(count: Int) {
        this.count = count
    }

    override fun `realmGet$minPlaybackTime`(): Int {
        return this.minPlaybackTime
    }

    override fun `realmSet$minPlaybackTime`(minPlaybackTime: Int) {
        this.minPlaybackTime = minPlaybackTime
    }

    override fun `realmGet$minBitrate`(): Int {
        return this.minBitrate
    }

    override fun `realmSet$minBitrate`(minBitrate: Int) {
        this.minBitrate = minBitrate
    }

    override fun `realmGet$supportEmail`(): String {
        return this.supportEmail
    }

    override fun `realmSet$supportEmail`(supportEmail: String) {
        this.supportEmail = supportEmail
    }

    override fun `realmGet$supportSubject`(): String {
        return this.supportSubject
    }

    override fun `realmSet$supportSubject`(supportSubject: String) {
        this.supportSubject = supportSubject
    }
}
