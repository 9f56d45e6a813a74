/*
 * Persists one configuration environment as a Realm model: a type string, a list of endpoint
 * objects, four optional linked objects and two lists of plain strings. The constructor pushes
 * every argument through the realmSet$ hooks, and every public getter and setter goes through the
 * matching realmGet$/realmSet$ pair. A managed proxy subclass can therefore redirect all reads and
 * writes to the stored row, while an unmanaged instance simply uses the private fields below. The
 * defaults give an empty type, empty unmanaged lists and null links.
 */
package com.renrovo.android.ottframework.core.model.cache.realm.config

import io.realm.com_renrovo_android_ottframework_core_model_cache_realm_config_RealmEnvironmentRealmProxyInterface
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.internal.RealmObjectProxy

open class RealmEnvironment @JvmOverloads constructor(
    type: String = "",
    endPoints: RealmList<RealmEndPoint> = RealmList(),
    customParameters: RealmCustomParameters? = null,
    language: RealmLanguage? = null,
    onBoarding: RealmOnBoarding? = null,
    downloadPathObject: RealmDownloadPathObject? = null,
    offers: RealmList<String> = RealmList(),
    features: RealmList<String> = RealmList()
) : RealmObject(), com_renrovo_android_ottframework_core_model_cache_realm_config_RealmEnvironmentRealmProxyInterface {

    /**
     * This lateinit field is never seen unset through the getters, because the init block always
     * assigns it and that block runs after the field declarations, in textual order.
     */
    private lateinit var type: String

    private lateinit var endPoints: RealmList<RealmEndPoint>

    /**
     * The nullable links start as null here and are then overwritten in init with the constructor
     * argument, which may itself be null.
     */
    private var customParameters: RealmCustomParameters? = null

    private var language: RealmLanguage? = null

    private var onBoarding: RealmOnBoarding? = null

    private var downloadPathObject: RealmDownloadPathObject? = null

    private lateinit var offers: RealmList<String>

    private lateinit var features: RealmList<String>

    /**
     * Inside init the bare names refer to the constructor parameters, not the private fields, so
     * each call below copies an argument into storage.
     */
    init {
        // a managed proxy sets up its state before the fields are written
        if (this is RealmObjectProxy) {
            this.`realm$injectObjectContext`()
        }

        this.`realmSet$type`(type)
        this.`realmSet$endPoints`(endPoints)
        this.`realmSet$customParameters`(customParameters)
        this.`realmSet$language`(language)
        this.`realmSet$onBoarding`(onBoarding)
        this.`realmSet$downloadPathObject`(downloadPathObject)
        this.`realmSet$offers`(offers)
        this.`realmSet$features`(features)
    }

    /**
     * The public accessors never touch the fields directly; going through realmGet$/realmSet$ is
     * what lets a managed proxy serve the stored value instead.
     */
    fun getType(): String {
        return `realmGet$type`()
    }

    /**
     * On a managed instance, Realm only accepts this write inside a write transaction.
     */
    fun setType(type: String) {
        `realmSet$type`(type)
    }

    fun getEndPoints(): RealmList<RealmEndPoint> {
        return `realmGet$endPoints`()
    }

    fun setEndPoints(endPoints: RealmList<RealmEndPoint>) {
        `realmSet$endPoints`(endPoints)
    }

    fun getCustomParameters(): RealmCustomParameters? {
        return `realmGet$customParameters`()
    }

    fun setCustomParameters(customParameters: RealmCustomParameters?) {
        `realmSet$customParameters`(customParameters)
    }

    fun getLanguage(): RealmLanguage? {
        return `realmGet$language`()
    }

    fun setLanguage(language: RealmLanguage?) {
        `realmSet$language`(language)
    }

    fun getOnBoarding(): RealmOnBoarding? {
        return `realmGet$onBoarding`()
    }

    fun setOnBoarding(onBoarding: RealmOnBoarding?) {
        `realmSet$onBoarding`(onBoarding)
    }

    fun getDownloadPathObject(): RealmDownloadPathObject? {
        return `realmGet$downloadPathObject`()
    }

    fun setDownloadPathObject(downloadPathObject: RealmDownloadPathObject?) {
        `realmSet$downloadPathObject`(downloadPathObject)
    }

    fun getOffers(): RealmList<String> {
        return `realmGet$offers`()
    }

    fun setOffers(offers: RealmList<String>) {
        `realmSet$offers`(offers)
    }

    fun getFeatures(): RealmList<String> {
        return `realmGet$features`()
    }

    fun setFeatures(features: RealmList<String>) {
        `realmSet$features`(features)
    }

    /**
     * On an unmanaged instance these overrides are the storage itself; a managed proxy overrides
     * them again to read and write its row.
     */
    override fun `realmGet$type`(): String {
        return this.type
    }

    override fun `realmSet$type`(type: String) {
        this.type = type
    }

    override fun `realmGet$endPoints`(): RealmList<RealmEndPoint> {
        return this.endPoints
    }

    override fun `realmSet$endPoints`(endPoints: RealmList<RealmEndPoint>) {
        this.endPoints = endPoints
    }

    override fun `realmGet$customParameters`(): RealmCustomParameters? {
        return this.customParameters
    }

    override fun `realmSet$customParameters`(customParameters: RealmCustomParameters?) {
        this.customParameters = customParameters
    }

    override fun `realmGet$language`(): RealmLanguage? {
        return this.language
    }

    override fun `realmSet$language`(language: RealmLanguage?) {
        this.language = language
    }

    override fun `realmGet$onBoarding`(): RealmOnBoarding? {
        return this.onBoarding
    }

    override fun `realmSet$onBoarding`(onBoarding: RealmOnBoarding?) {
        this.onBoarding = onBoarding
    }

    override fun `realmGet$downloadPathObject`(): RealmDownloadPathObject? {
        return this.downloadPathObject
    }

    override fun `realmSet$downloadPathObject`(downloadPathObject: RealmDownloadPathObject?) {
        this.downloadPathObject = downloadPathObject
    }

    override fun `realmGet$offers`(): RealmList<String> {
        return this.offers
    }

    override fun `realmSet$offers`(offers: RealmList<String>) {
        this.offers = offers
    }

    override fun `realmGet$features`(): RealmList<String> {
        return this.features
    }

    override fun `realmSet$features`(features: RealmList<String>) {
        this.features = features
    }
}
