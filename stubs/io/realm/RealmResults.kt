// Stand-in for Realm Java's io.realm.RealmResults: the objects a query found.
package io.realm

class RealmResults<E : RealmModel> internal constructor(
    private val store: RealmStore,
    private val rows: List<E>
) : AbstractList<E>() {
    override val size: Int get() = rows.size

    override fun get(index: Int): E = rows[index]

    fun deleteAllFromRealm(): Boolean {
        rows.forEach { store.remove(it) }
        return rows.isNotEmpty()
    }
}
