// Stands in for the proxy interface that Realm's annotation processor generates for
// com.renrovo.android.offlinevideo.realm.RealmDownloadableVideo (one realmGet$/realmSet$ pair per stored field).
package io.realm

interface com_renrovo_android_offlinevideo_realm_RealmDownloadableVideoRealmProxyInterface {
    fun `realmGet$completionPercentage`(): Int
    fun `realmGet$downloadState`(): String?
    fun `realmGet$id`(): String?
    fun `realmGet$sourceUriString`(): String?
    fun `realmGet$title`(): String?
    fun `realmGet$videoInfo`(): String?
    fun `realmSet$completionPercentage`(completionPercentage: Int)
    fun `realmSet$downloadState`(downloadState: String?)
    fun `realmSet$id`(id: String?)
    fun `realmSet$sourceUriString`(sourceUriString: String?)
    fun `realmSet$title`(title: String?)
    fun `realmSet$videoInfo`(videoInfo: String?)
}
