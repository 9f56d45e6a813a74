/*
 * Realm-stored record that holds one optional image; @JvmOverloads also yields the no-argument
 * constructor Realm requires.
 */
package com.renrovo.android.ottframework.core.model.cache.realm.principlePartners

import io.realm.RealmObject

open class RealmPrincipalPartner @JvmOverloads constructor(image: RealmPrinciplePartnerImage? = null)
    : RealmObject() {

    var image: RealmPrinciplePartnerImage? = image
}
