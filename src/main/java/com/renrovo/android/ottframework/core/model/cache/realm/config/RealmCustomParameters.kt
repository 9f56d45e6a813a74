/*
 * Realm-stored app parameters: two optional account link strings, minimum and current version
 * numbers, feature flags, a raw JSON string and an optional in-app rating configuration.
 */
package com.renrovo.android.ottframework.core.model.cache.realm.config

import io.realm.RealmObject

open class RealmCustomParameters @JvmOverloads constructor(
    var forgotPassword: String? = null,
    var myAccount: String? = null,
    var minVersion : Int = 0,
    var currentVersion : Int = 0,
    var inAppRateEnabled : Boolean = false,
    var analyticsEnabled : Boolean = false,
    var showInitialSettings : Boolean = false,
    var json: String? = null,
    var externalAuthorizationEnabled : Boolean = false,
    var inAppRateConfig : RealmInAppRateConfig? = null
) : RealmObject()
