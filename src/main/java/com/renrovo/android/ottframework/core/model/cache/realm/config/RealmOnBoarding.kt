/*
 * Stores onboarding settings as a Realm model: six nullable strings and one Boolean flag, all null
 * or false by default. Every constructor argument is written through its realmSet$ hook once a
 * managed proxy has its object context. The public accessors only forward to the
 * realmGet$/realmSet$ pairs, so a managed proxy can redirect them to its stored row. Callers must
 * handle null from each string accessor, since none of these fields is lateinit.
 */
package com.renrovo.android.ottframework.core.model.cache.realm.config

import io.realm.com_renrovo_android_ottframework_core_model_cache_realm_config_RealmOnBoardingRealmProxyInterface
import io.realm.RealmObject
import io.realm.internal.RealmObjectProxy

open class RealmOnBoarding @JvmOverloads constructor(
    receiptUrl: String? = null,
    productsUrl: String? = null,
    vocabularyUrl: String? = null,
    teaser: String? = null,
    scheme: String? = null,
    isEnableSubscription: Boolean = false,
    deferUrl: String? = null
) : RealmObject(), com_renrovo_android_ottframework_core_model_cache_realm_config_RealmOnBoardingRealmProxyInterface {

    /**
     * None of these strings is validated; any value, including an empty or malformed URL, is
     * stored as given.
     */
    private var receiptUrl: String? = null

    private var productsUrl: String? = null

    private var vocabularyUrl: String? = null

    private var teaser: String? = null

    private var scheme: String? = null

    /**
     * This flag starts false through its initializer and stays false unless a true constructor
     * argument or a call to setEnableSubscription changes it.
     */
    private var isEnableSubscription: Boolean = false

    private var deferUrl: String? = null

    init {
        // a managed proxy sets up its state before the fields are written
        if (this is RealmObjectProxy) {
            this.`realm$injectObjectContext`()
        }

        // Each argument, including a null, replaces the field's initial value, so passing null
        // explicitly clears the field.
        this.`realmSet$receiptUrl`(receiptUrl)
        this.`realmSet$productsUrl`(productsUrl)
        this.`realmSet$vocabularyUrl`(vocabularyUrl)
        this.`realmSet$teaser`(teaser)
        this.`realmSet$scheme`(scheme)
        this.`realmSet$isEnableSubscription`(isEnableSubscription)
        this.`realmSet$deferUrl`(deferUrl)
    }

    fun getReceiptUrl(): String? {
        return `realmGet$receiptUrl`()
    }

    fun setReceiptUrl(receiptUrl: String?) {
        `realmSet$receiptUrl`(receiptUrl)
    }

    fun getProductsUrl(): String? {
        return `realmGet$productsUrl`()
    }

    fun setProductsUrl(productsUrl: String?) {
        `realmSet$productsUrl`(productsUrl)
    }

    fun getVocabularyUrl(): String? {
        return `realmGet$vocabularyUrl`()
    }

    fun setVocabularyUrl(vocabularyUrl: String?) {
        `realmSet$vocabularyUrl`(vocabularyUrl)
    }

    fun getTeaser(): String? {
        return `realmGet$teaser`()
    }

    fun setTeaser(teaser: String?) {
        `realmSet$teaser`(teaser)
    }

    fun getScheme(): String? {
        return `realmGet$scheme`()
    }

    fun setScheme(scheme: String?) {
        `realmSet$scheme`(scheme)
    }

    /**
     * The Boolean accessors follow bean style, with an is-prefixed getter and a
     * setEnableSubscription setter that drops the prefix; both are bound to the same
     * realmGet$/realmSet$ pair.
     */
    fun isEnableSubscription(): Boolean {
        return `realmGet$isEnableSubscription`()
    }

    fun setEnableSubscription(isEnableSubscription: Boolean) {
        `realmSet$isEnableSubscription`(isEnableSubscription)
    }

    fun getDeferUrl(): String? {
        return `realmGet$deferUrl`()
    }

    fun setDeferUrl(deferUrl: String?) {
        `realmSet$deferUrl`(deferUrl)
    }

    /**
     * For an unmanaged instance these overrides are the only storage; a managed proxy overrides
     * them to use its row.
     */
    override fun `realmGet$receiptUrl`(): String? {
        return this.receiptUrl
    }

    override fun `realmSet$receiptUrl`(receiptUrl: String?) {
        this.receiptUrl = receiptUrl
    }

    override fun `realmGet$productsUrl`(): String? {
        return this.productsUrl
    }

    override fun `realmSet$productsUrl`(productsUrl: String?) {
        this.productsUrl = productsUrl
    }

    override fun `realmGet$vocabularyUrl`(): String? {
        return this.vocabularyUrl
    }

    override fun `realmSet$vocabularyUrl`(vocabularyUrl: String?) {
        this.vocabularyUrl = vocabularyUrl
    }

    override fun `realmGet$teaser`(): String? {
        return this.teaser
    }

    override fun `realmSet$teaser`(teaser: String?) {
        this.teaser = teaser
    }

    override fun `realmGet$scheme`(): String? {
        return this.scheme
    }

    override fun `realmSet$scheme`(scheme: String?) {
        this.scheme = scheme
    }

    override fun `realmGet$isEnableSubscription`(): Boolean {
        return this.isEnableSubscription
    }

    override fun `realmSet$isEnableSubscription`(isEnableSubscription: Boolean) {
        this.isEnableSubscription = isEnableSubscription
    }

    override fun `realmGet$deferUrl`(): String? {
        return this.deferUrl
    }

    override fun `realmSet$deferUrl`(deferUrl: String?) {
        this.deferUrl = deferUrl
    }
}
