// Stand-in for Realm Java's io.realm.RealmQuery: filters the stored objects of one class by field values.
package io.realm

class RealmQuery<E : RealmModel> internal constructor(private val realm: Realm, private val clazz: Class<E>) {
    private val conditions = ArrayList<(Any) -> Boolean>()

    private fun equal(fieldName: String, value: Any?) = apply {
        conditions.add { RealmStore.fieldValue(it, fieldName) == value }
    }

    fun equalTo(fieldName: String, value: String?) = equal(fieldName, value)

    fun equalTo(fieldName: String, value: Long?) = equal(fieldName, value)

    fun equalTo(fieldName: String, value: Int?) = equal(fieldName, value)

    fun equalTo(fieldName: String, value: Boolean?) = equal(fieldName, value)

    /**
     * The rows are filtered once, at this call, unlike Realm's RealmResults, which stay live and
     * follow later changes to the data.
     */
    fun findAll(): RealmResults<E> =
        RealmResults(realm.store, realm.store.rows(clazz).filter { row -> conditions.all { it(row) } })

    fun findFirst(): E? = findAll().firstOrNull()

    fun count(): Long = findAll().size.toLong()
}
