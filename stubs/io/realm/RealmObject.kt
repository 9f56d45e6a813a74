// Stand-in for Realm Java's io.realm.RealmObject: the base of stored classes; knows the store that holds it.
package io.realm

import java.io.Serializable

abstract class RealmObject : RealmModel, Serializable {
    @Transient internal var store: RealmStore? = null

    fun isManaged(): Boolean = store != null

    fun deleteFromRealm() {
        checkNotNull(store) { "This object is not managed by a Realm" }.remove(this)
        store = null
    }

    companion object {
        @JvmStatic
        fun deleteFromRealm(obj: RealmModel) {
            (obj as RealmObject).deleteFromRealm()
        }
    }
}
