/*
 * Realm-stored row for a scheduled download, with seven non-null string fields that default to
 * empty strings. ScheduledDownloadsMapper.convertToRealm fills these fields and convertFromRealm
 * reads them back.
 */
package com.renrovo.android.ottframework.core.model.cache.realm.scheduledDownloads

import io.realm.RealmObject

open class RealmScheduledDownloadItem @JvmOverloads constructor(key: String = "", id : String = "", title : String = "", subtitle : String = "", qualityLabel: String = "", typeCode: String = "", season: String = "")
    : RealmObject() {

    /**
     * convertFromRealm never reads key, so it is kept only in this row.
     */
    var key : String = key
    var id : String = id
    var title : String = title
    var subtitle : String = subtitle
    var qualityLabel: String = qualityLabel
    var typeCode: String = typeCode
    var season: String = season
}
