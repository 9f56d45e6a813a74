/*
 * Realm record pairing one video data path with its list of quality selections; both default to
 * empty.
 */
package com.renrovo.android.ottframework.core.model.cache.realm.config

import io.realm.RealmList
import io.realm.RealmObject

open class RealmDownloadPathObject @JvmOverloads constructor(var videodataPath: String = "",
                                   var qualities: RealmList<RealmQualitySelection> = RealmList()
) : RealmObject()
