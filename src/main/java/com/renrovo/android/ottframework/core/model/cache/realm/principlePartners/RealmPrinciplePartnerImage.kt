/*
 * Realm-stored image description with four nullable string fields. Each defaults to null, so an
 * instance can be created empty and filled in later.
 */
package com.renrovo.android.ottframework.core.model.cache.realm.principlePartners

import io.realm.RealmObject

/**
 * Argument order matters for Java callers of the generated overloads. Passing two strings sets
 * title and templateUrl and leaves thumbnailUrl and format null.
 */
open class RealmPrinciplePartnerImage @JvmOverloads constructor(title: String? = null,
                                                                 templateUrl: String? = null,
                                                                 thumbnailUrl: String? = null,
                                                                 format: String? = null)
    : RealmObject() {

    var title: String? = title
    var templateUrl: String? = templateUrl
    var thumbnailUrl: String? = thumbnailUrl
    var format: String? = format
}
