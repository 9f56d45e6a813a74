// Stands in for the proxy interface that Realm's annotation processor generates for
// com.renrovo.android.offlinevideo.realm.RealmVideoItem (one realmGet$/realmSet$ pair per stored field).
package io.realm

interface com_renrovo_android_offlinevideo_realm_RealmVideoItemRealmProxyInterface {
    fun `realmGet$downloadState`(): String?
    fun `realmGet$downloadableVideoId`(): String?
    fun `realmGet$fileName`(): String?
    fun `realmGet$partOfMultipleFiles`(): Boolean
    fun `realmGet$uri`(): String?
    fun `realmSet$downloadState`(downloadState: String?)
    fun `realmSet$downloadableVideoId`(downloadableVideoId: String?)
    fun `realmSet$fileName`(fileName: String?)
    fun `realmSet$partOfMultipleFiles`(partOfMultipleFiles: Boolean)
    fun `realmSet$uri`(uri: String?)
}
