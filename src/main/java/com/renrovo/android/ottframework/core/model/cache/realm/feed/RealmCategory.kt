/*
 * Realm model for a feed category that holds four non-null strings. Each public property goes
 * through the realmGet$ and realmSet$ accessors of the generated proxy interface, which here read
 * and write private backing fields.
 */
package com.renrovo.android.ottframework.core.model.cache.realm.feed

import io.realm.com_renrovo_android_ottframework_core_model_cache_realm_feed_RealmCategoryRealmProxyInterface
import io.realm.RealmObject
import io.realm.internal.RealmObjectProxy

open class RealmCategory @JvmOverloads constructor(
        id: String = "",
        description: String = "",
        type: String = "",
        title: String = "") : RealmObject(), com_renrovo_android_ottframework_core_model_cache_realm_feed_RealmCategoryRealmProxyInterface {

    var id: String
        get() = `realmGet$id`()
        set(value) = `realmSet$id`(value)

    var description: String
        get() = `realmGet$description`()
        set(value) = `realmSet$description`(value)

    var title: String
        get() = `realmGet$title`()
        set(value) = `realmSet$title`(value)

    var type: String
        get() = `realmGet$type`()
        set(value) = `realmSet$type`(value)

    /**
     * These backing fields are declared above the init block so that their "" initializers run
     * first; declared below it, they would overwrite the values the init block sets.
     */
    private var realmId: String = ""
    private var realmDescription: String = ""
    private var realmTitle: String = ""
    private var realmType: String = ""

    /**
     * For a proxy instance, the object context is injected before any setter runs.
     */
    init {
        if (this is RealmObjectProxy) {
            this.`realm$injectObjectContext`()
        }
        `realmSet$id`(id)
        `realmSet$description`(description)
        `realmSet$type`(type)
        `realmSet$title`(title)
    }

    override fun `realmGet$description`(): String = realmDescription

    override fun `realmGet$id`(): String = realmId

    override fun `realmGet$title`(): String = realmTitle

    override fun `realmGet$type`(): String = realmType

    override fun `realmSet$description`(description: String) {
        this.realmDescription = description
    }

    override fun `realmSet$id`(id: String) {
        this.realmId = id
    }

    override fun `realmSet$title`(title: String) {
        this.realmTitle = title
    }

    override fun `realmSet$type`(type: String) {
        this.realmType = type
    }
}
